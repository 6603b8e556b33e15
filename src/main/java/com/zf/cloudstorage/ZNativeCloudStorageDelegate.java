package com.zf.cloudstorage;

/**
 * Native side of the save manager, handed to FileCloudStorage.
 */
public class ZNativeCloudStorageDelegate {

}
