package com.huawei.agconnect.crash.symbol.lib;

import com.huawei.agconnect.crash.symbol.lib.ndk.ElfInfo;

/**
 * Receives each parsed so file; the result is the parse task's result (0 means success).
 */
public interface ParseCallback {
    int accept(ElfInfo info);
}
