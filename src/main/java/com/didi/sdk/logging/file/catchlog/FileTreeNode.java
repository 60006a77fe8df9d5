/*
 * A snapshot of a file taken when the node is constructed. A folder recurses into every entry. A
 * plain file, or a folder that cannot be read, gets null from listFiles and keeps an empty
 * children list. Later changes on disk are not reflected.
 */
package com.didi.sdk.logging.file.catchlog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One file or folder of the log folder listing, with its children.
 */
public class FileTreeNode {
    private final String name;
    private final long size;
    private final long modified;
    private final List<FileTreeNode> children = new ArrayList<FileTreeNode>();

    public FileTreeNode(File file) {
        name = file.getName();
        size = file.length();
        modified = file.lastModified();
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                children.add(new FileTreeNode(child));
            }
        }
    }
}
