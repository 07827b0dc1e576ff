/*
 * Lazily created singleton over files under StorageUtils.getResDirectory. Id lists are UTF-8 text,
 * one id per line, read into insertion-ordered sets and always written back whole. The list
 * methods are synchronized on the instance, so the read-modify-write of removeMagazineId cannot
 * interleave with another list call; the xml and delete methods are not synchronized. Read and
 * write errors are printed and swallowed, so a failed read yields the text read so far.
 */
package com.jaltetix.manager.resourcemanager.diskcache;

import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.datastorage.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Files of the stored magazines inside the resource directory: one folder per magazine id holding
 * its images (the Glide disk cache), and the folder PATH_XML_INFO holding each magazine's xml and
 * the stored id lists, one id per line.
 */
public class MagazineDiskCache {
    private static final String XML_SUFFIX = ".xml";
    private static final String CHARSET = "UTF-8";

    private static MagazineDiskCache magazineDiskCache;

    private MagazineDiskCache() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized MagazineDiskCache getMagazineDiskCacheInstance() {
        if (magazineDiskCache == null) {
            magazineDiskCache = new MagazineDiskCache();
        }
        return magazineDiskCache;
    }

    /**
     * @return a new set, empty when nothing is stored under listKey
     */
    public synchronized Set<String> getMagazineIds(String listKey) {
        Set<String> ids = new LinkedHashSet<>();
        // A missing list file reads as "", which splits into one empty string that the check below
        // skips, giving an empty set.
        String text = readFile(new File(getXmlDirectory(), listKey));
        for (String id : text.split("\n")) {
            // Skips blank lines; duplicate ids collapse in the LinkedHashSet, so "a\n\nb\na\n"
            // gives [a, b].
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    public synchronized void saveMagazineIds(Set<String> ids, String listKey) {
        // Every id gets a trailing newline, so {a, b} becomes "a\nb\n" and an empty set writes an
        // empty file that reads back as an empty set.
        StringBuilder text = new StringBuilder();
        for (String id : ids) {
            text.append(id).append('\n');
        }
        writeFile(new File(getXmlDirectory(), listKey), text.toString());
    }

    public synchronized void removeMagazineId(String listKey, String id) {
        // The synchronized getter and saver run under the same lock this method already holds,
        // which Java monitors allow to re-enter.
        Set<String> ids = getMagazineIds(listKey);
        // The file is rewritten only when the id was present.
        if (ids.remove(id)) {
            saveMagazineIds(ids, listKey);
        }
    }

    /**
     * Replaces any earlier xml of the same id.
     */
    public void saveXmlTextFile(String id, String xml) {
        writeFile(new File(getXmlDirectory(), id + XML_SUFFIX), xml);
    }

    /**
     * @return the stored xml, or "" when there is none
     */
    public String getXmlTextFile(String id) {
        return readFile(new File(getXmlDirectory(), id + XML_SUFFIX));
    }

    public void removeXmlTextFile(String id) {
        new File(getXmlDirectory(), id + XML_SUFFIX).delete();
    }

    /**
     * Deletes the magazine's folder with everything in it.
     */
    public void deleteMagazineRes(String id) {
        // The magazine folder is a sibling of the PATH_XML_INFO folder, so its stored xml and
        // id-list entries remain.
        deleteRecursively(new File(StorageUtils.getResDirectory(), id));
    }

    private File getXmlDirectory() {
        File dir = new File(StorageUtils.getResDirectory(), JaltetixConsts.PATH_XML_INFO);
        // Creates the folder and any missing parents before the first write; the result is ignored
        // because the folder may already exist.
        dir.mkdirs();
        return dir;
    }

    private void deleteRecursively(File file) {
        // listFiles is null for a plain file, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children go first because File.delete does not remove a non-empty directory.
        file.delete();
    }

    private String readFile(File file) {
        if (!file.exists()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Decodes as UTF-8 to match writeFile, and try-with-resources closes the stream even when
        // a read throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET))) {
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                // Appends only the count just read, so a short last chunk adds no leftover
                // characters from the previous one.
                text.append(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    private void writeFile(File file, String text) {
        // FileOutputStream truncates an existing file, so each write replaces the whole content.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), CHARSET)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
