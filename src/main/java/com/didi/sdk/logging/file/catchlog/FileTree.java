/*
 * Collects top-level nodes and serializes the list with Gson, which writes each node's private
 * fields name, size, modified and children as JSON.
 */
package com.didi.sdk.logging.file.catchlog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The listing of the log folder that is sent to the server as JSON.
 */
public class FileTree {
    private final List<FileTreeNode> nodes = new ArrayList<FileTreeNode>();

    public void add(FileTreeNode node) {
        nodes.add(node);
    }

    public String toJson() {
        return new Gson().toJson(nodes);
    }
}
