// Stand-in for Glide, written for this project because Glide needs androidx, which no registry here serves.
package com.bumptech.glide.load.engine;

/** Recorded by RequestOptions and otherwise ignored: there is no disk cache. */
public enum DiskCacheStrategy {
    ALL
}
