/*
 * Holds the data for one image load: its source URL and the cache subdirectory name. It can also
 * carry a list position, a block index and an ActiveDataParent, depending on which constructor is
 * used. Values a constructor does not take stay at 0 or null. Once created, only the position and
 * the local file path, supplied later through setFilePathToImage, can change.
 */
package com.jaltetix.glide.models;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;

/**
 * GlideImage class holds information about an image to load: url, cache sub directory and position.
 */

public class GlideImage {
    private String mImageUrl;
    private String mFilePathToImage;
    private int mPosition;
    private int blockIndex;
    private String subDir;
    private ActiveDataParent mActiveData;

    public GlideImage(String url, String subDir){
        this.mImageUrl = url;
        this.subDir = subDir;
    }

    public GlideImage(String url, int position,String subDir){
        this.mImageUrl = url;
        this.mPosition = position;
        this.subDir = subDir;
    }

    public GlideImage(String url, int blockIndex, int position,String subDir){
        this.mImageUrl = url;
        this.blockIndex = blockIndex;
        this.mPosition = position;
        this.subDir = subDir;
    }

    public GlideImage(String url,ActiveDataParent activeData,String subDir){
        this.mImageUrl = url;
        this.mActiveData = activeData;
        this.subDir = subDir;
    }

    /**
     * With no subdirectory given, "general" is used.
     */
    public GlideImage(String url){
        this.mImageUrl = url;
        this.subDir = "general";
    }

    public GlideImage(String url,boolean isLibrary){
        this.mImageUrl = url;
        this.subDir = isLibrary ? "general" : "library";
        this.subDir = "general";
    }

    public void setFilePathToImage (String filePathToImage){
        this.mFilePathToImage = filePathToImage;
    }

    public String getImageUrl(){
        return mImageUrl;
    }

    public String getSubDir(){
        return subDir;
    }

    public String getFilePathToImage(){
       return mFilePathToImage;
    }

    public int getPosition(){
        return mPosition;
    }

    /**
     * Along with the file path, this is the only value that can change after construction.
     */
    public void setPosition(int position){
        mPosition = position;
    }

    public int getBlockIndex(){
        return blockIndex;
    }

    public ActiveDataParent getmActiveData() {
        return mActiveData;
    }
}
