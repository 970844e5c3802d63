/*
 * Decides at start-up whether the app must update or exit. It reads the local version file,
 * fetches the server's copy and compares their big versions. The outcome is left in the flags and
 * entities for the caller to read after checkBigVersion returns.
 */
package com.jaldetix.update;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

class UpdateManager {
    boolean mIsNeedUpdate = false;
    boolean mIsNeedExit = false;
    boolean mIsDownloadingError = false;
    UpdateEntity mServerUpdateEntity;
    UpdateEntity mClientUpdateEntity;
    String mStrClientXMLPath;
    private Activity mContext;

    UpdateManager(Activity ctx) {
        mContext = ctx;
        mStrClientXMLPath = ctx.getFilesDir() + File.separator + "Version.xml";
    }

    /**
     * 比较客户端与服务器 Version.xml 的大版本号；服务器版本较新时需要更新，
     * 服务器 Version.xml 无法读取时需要退出。
     */
    void checkBigVersion() throws Exception {
        File clientXML = new File(mStrClientXMLPath);
        // A copy saved in the files folder takes precedence over the bundled asset. An unreadable
        // local file throws out of checkBigVersion instead of setting a flag.
        InputStream is = clientXML.exists() ? new FileInputStream(clientXML) : mContext.getAssets().open("Version.xml");
        mClientUpdateEntity = UpdateEntity.parse(is);

        // The channel name is appended directly to urlRoot. For a root R and a package ending in
        // .dangle, this gives R + "dangle/Version.xml", so R must end with a slash.
        String strURL = mClientUpdateEntity.strUrlRoot
                + Utility.getPartnerName(mContext.getPackageName()) + "/Version.xml";
        try {
            mServerUpdateEntity = UpdateEntity.parse(new URL(strURL).openStream());
        } catch (Exception e) {
            mIsNeedExit = true;
            return;
        }
        // Only a strictly larger server number needs an update; an equal or lower one does not.
        mIsNeedUpdate = mServerUpdateEntity.nBigVersion > mClientUpdateEntity.nBigVersion;
    }
}
