package com.mivonia.consumerJapanese;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivonia.consumerJapanese.config.Configuration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

// Test helpers: the stub server's sample content on the device, and waiting for network answers.
public class TestContent {

    public static final Path SAMPLE = Paths.get("stubs/data/content").toAbsolutePath();

    // Copies the sample content to where the screens read it, as DownloadActivity leaves it.
    public static File install() throws IOException {
        File root = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        try (Stream<Path> files = Files.walk(SAMPLE)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = root.toPath().resolve(SAMPLE.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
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
