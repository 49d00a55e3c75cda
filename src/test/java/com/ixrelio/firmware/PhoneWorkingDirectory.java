package com.ixrelio.firmware;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * Robolectric shadow of Nordic's DFU package reader: it names each zip entry by its path resolved
 * against the process's working directory, which is the root on a phone but the project here. The
 * shadow resolves the entry names against the root, as on the phone.
 */
@Implements(className = "no.nordicsemi.android.dfu.internal.ArchiveInputStream", isInAndroidSdk = false)
public class PhoneWorkingDirectory {

    @Implementation
    protected String validateFilename(String filename, String intendedDir) throws IOException {
        String path = new File("/", filename).getCanonicalPath();
        if (!path.startsWith(new File("/", intendedDir).getCanonicalPath())) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
        return path.substring(1);
    }
}
