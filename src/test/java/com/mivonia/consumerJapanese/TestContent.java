package com.mivonia.consumerJapanese;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivonia.consumerJapanese.config.Configuration;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Test helpers: the stub server's sample content on the device, and waiting for network answers.
public class TestContent {

    public static final Path SAMPLE = Paths.get("stubs/data/content").toAbsolutePath();

    // Unpacks the stub server's content package to where the screens read it, as DownloadActivity leaves it.
    public static File install() throws IOException {
        File root = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        try (ZipInputStream zip = new ZipInputStream(new URL(Configuration.BASE_URL + "consumer/v1/contentpackage").openStream())) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                Path to = root.toPath().resolve(entry.getName());
                Files.createDirectories(to.getParent());
                Files.copy(zip, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return root;
    }

    // Runs the main looper until the condition holds (answers from the stub server arrive there).
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
