/*
 * Parses a version XML stream into three values: the big version number, the update URL root, and
 * the engine library's path and name from the first so element.
 */
package com.jaldetix.update;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Version.xml 的内容：大版本号、更新服务器地址、引擎库的地址与文件名。
 */
class UpdateEntity {
    int nBigVersion;
    String strUrlRoot;
    SoEntity soEntity = new SoEntity();

    static class SoEntity {
        String strPath;
        String strName;
    }

    static UpdateEntity parse(InputStream is) throws Exception {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
            // Only the first so element is read; with none, item(0) is null and reading its
            // attributes throws NullPointerException.
            Element so = (Element) root.getElementsByTagName("so").item(0);
            UpdateEntity entity = new UpdateEntity();
            // A bigVersion that is absent or not a decimal integer makes parseInt throw, so
            // parsing fails.
            entity.nBigVersion = Integer.parseInt(root.getAttribute("bigVersion"));
            entity.strUrlRoot = root.getAttribute("urlRoot");
            entity.soEntity.strPath = so.getAttribute("path");
            entity.soEntity.strName = so.getAttribute("name");
            return entity;
        } finally {
            // The finally block closes the stream even when parsing fails, so callers hand it over
            // and never close it themselves.
            is.close();
        }
    }
}
