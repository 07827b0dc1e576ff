/*
 * Contract for storing, reading and removing a magazine's XML by id, removing its resources and
 * counting its downloaded files.
 */
package com.jaltetix.manager.resourcemanager;

public interface MagazineXmlResourceManager {

    void addMagazineXml(String id, String data);

    String getMagazineXml(String id);

    void removeMagazine(String id);

    void removeMagazineRes(String id);

    int getMagazineDownloadedResCount(String id);
}
