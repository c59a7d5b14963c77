/*
 * Exposes FileBase.readLines through a final subclass, passing all four arguments unchanged and
 * returning its raw List.
 */
package io;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * 转发到 {@link FileBase} 同名静态方法的入口。
 */
public final class FileLines extends FileBase {

    public static List readLines(Path p, String fallbackAssetName, int pollMs, Object caller) throws IOException {
        return io.FileBase.readLines(p, fallbackAssetName, pollMs, caller);
    }
}
