import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.function.ThrowingRunnable;

/** Runs a piece of code and returns what it printed to System.out. */
final class StdOut {
    static String capture(ThrowingRunnable code) throws Throwable {
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            code.run();
        } finally {
            // Restored in finally so that a throwing run cannot leave System.out pointing at the
            // buffer.
            System.setOut(old);
        }
        return buffer.toString();
    }
}
