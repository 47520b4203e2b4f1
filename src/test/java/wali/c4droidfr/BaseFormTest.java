/*
 * Checks BaseForm.compileAndRun on three C programs: it returns the program's standard output on
 * success, or an error message naming the source line on a syntax error.
 */
package wali.c4droidfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric's class loader, as the app's tests use: a native library binds to one loader.
@RunWith(RobolectricTestRunner.class)
public class BaseFormTest {
    @Test
    public void loopProgramReturnsItsLines() {
        String code = "#include <stdio.h>\n"
                + "int main() {\n"
                + "    for (int i = 1; i <= 3; i++) printf(\"line %d\\n\", i);\n"
                + "    return 0;\n"
                + "}\n";
        assertEquals("line 1\nline 2\nline 3\n", BaseForm.compileAndRun(code));
    }

    @Test
    public void syntaxErrorReportsItsLine() {
        // The third line lacks a semicolon before the closing brace, so the error is expected
        // there.
        String code = "#include <stdio.h>\n"
                + "int main() {\n"
                + "    int x = 1 }\n";
        String result = BaseForm.compileAndRun(code);
        // Passing the result as the assertion message shows the actual text when the prefix does
        // not match.
        assertTrue(result, result.startsWith("Erro na linha 3: "));
    }

    @Test
    public void longOutputArrivesWhole() {
        String code = "#include <stdio.h>\n"
                + "int main() {\n"
                + "    for (int i = 0; i < 10000; i++) putchar('a' + i % 26);\n"
                + "    return 0;\n"
                + "}\n";
        StringBuilder expected = new StringBuilder();
        // Mirrors the C loop: letters cycle a to z, e.g. i = 27 gives 'b'.
        for (int i = 0; i < 10000; i++) {
            expected.append((char) ('a' + i % 26));
        }
        // All 10000 characters must come back, not a truncated prefix.
        assertEquals(expected.toString(), BaseForm.compileAndRun(code));
    }
}
