package io;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import base.AppContextHolder;
import utils.LogUtil;

/**
 * Reads a text file's lines, with an asset of the app as the fallback.
 */
public class FileBase {
    private static final int POLL_STEP_MS = 50;

    /**
     * The lines of p (UTF-8). While p is absent, waits up to pollMs for it, looking every
     * POLL_STEP_MS (no wait when pollMs <= 0). If it is still absent or can't be read, reads the
     * asset fallbackAssetName through the AssetManager of caller when that is a Context, else of
     * the app's context. Throws IOException when neither yields lines.
     */
    static List<String> readLines(Path p, String fallbackAssetName, int pollMs, Object caller) throws IOException {
        long deadline = System.currentTimeMillis() + Math.max(pollMs, 0);
        long left;
        while (!Files.exists(p) && (left = deadline - System.currentTimeMillis()) > 0) {
            try {
                Thread.sleep(Math.min(POLL_STEP_MS, left));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        IOException fileError = null;
        if (Files.exists(p)) {
            try {
                return Files.readAllLines(p, StandardCharsets.UTF_8);
            } catch (IOException e) {
                fileError = e;
            }
        }
        LogUtil.LogDByDebug("FileBase: " + p + " not read, falling back to asset " + fallbackAssetName);
        Context context = caller instanceof Context ? (Context) caller : AppContextHolder.getContext();
        IOException error;
        if (fallbackAssetName == null || context == null) {
            error = new FileNotFoundException(p + " is absent and there is no asset to read instead");
        } else {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(fallbackAssetName), StandardCharsets.UTF_8))) {
                List<String> lines = new ArrayList<>();
                for (String line; (line = reader.readLine()) != null; ) {
                    lines.add(line);
                }
                return lines;
            } catch (IOException e) {
                error = e;
            }
        }
        if (fileError != null) {
            error.addSuppressed(fileError);
        }
        throw error;
    }
}
