package com.bridatro.radioactive.radiation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.Host;

/** Starts the host for these tests with a fresh game dir, and drops chunks they saved in an earlier run. */
final class TestWorld {
    private TestWorld() {}

    static Host start(Class<?> test) {
        if (Host.current() == null) {
            Path dir = Path.of("target", "game-" + test.getSimpleName());
            System.setProperty("standin.gameDir", dir.toString());
            delete(dir);
        }
        Host host = Host.start();
        // these tests work more than 150 chunks out, where other tests do not go
        try (Stream<Path> files = Files.list(host.gameDir().resolve("world/chunks"))) {
            files.filter(f -> {
                String[] xz = f.getFileName().toString().split("\\.");
                int x = Integer.parseInt(xz[0]), z = Integer.parseInt(xz[1]);
                return (Math.abs(x) >= 150 || Math.abs(z) >= 150) && host.level().loadedChunk(x, z) == null;
            }).forEach(TestWorld::delete);
        } catch (IOException e) {
            // no chunk saved yet
        }
        return host;
    }

    private static void delete(Path path) {
        try (Stream<Path> all = Files.exists(path) ? Files.walk(path) : Stream.empty()) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
