/*
 * Compiles C source text through native library calls and runs it step by step, gathering program
 * output into one string. compileAndRun hands the source bytes to compilec, then calls stepc in a
 * loop; each step reads input from and writes output to a single static byte buffer, whose valid
 * length is also static. A negative compile status is turned into a line-numbered message by
 * formatCompilationError.
 */
package wali.c4droidfr;

public final class BaseForm {
    private static final byte[] ioBuffer;
    private static int ioBufferLength;

    private static native int compilec(byte[] source, int length);
    private static native int stepc(byte[] buffer, int length, int mode);

    static {
        try {
            System.loadLibrary("ccompiler");
        } catch (Exception e) {
            System.err.println("Erro ao carregar a biblioteca: " + e.getMessage());
        }
    }

    static {
        // 4096 bytes, so any length held in the 12-bit field that stepc returns (at most 4095)
        // fits in the buffer.
        ioBuffer = new byte[0x1000];
        ioBufferLength = 0;
    }

    public static String compileAndRun(String code) {
        try {
            String source = code;
            if (source.length() < 100) {
                source = source + "                                                                  ";
            }
            byte[] bytes = source.getBytes();
            int status = compilec(bytes, bytes.length);
            if (status >= 0) {
                StringBuilder out = new StringBuilder();
                // The first step receives no input bytes.
                ioBufferLength = 0;
                do {
                    status = stepc(ioBuffer, ioBufferLength, 0);
                    ioBufferLength = 0;
                    // The step result packs a state in bits 0–7 and an output byte count in bits
                    // 8–19, e.g. 0x5002 gives state 2 with 80 bytes to read.
                    int state = status & 0xFF;
                    if ((status >> 8 & 0xFFF) > 0) {
                        int length = status >> 8 & 0xFFF;
                        out.append(new String(ioBuffer, 0, length));
                    }
                    // States 0 and 1 end the run with the gathered output; any other state loops
                    // for another step.
                    switch (state) {
                        case 0:
                        case 1:
                            return out.toString();
                        default:
                            // Hand "1:" plus a terminating zero to the next step
                            System.arraycopy("1:".getBytes(), 0, ioBuffer, 0, "1:".length());
                            ioBuffer["1:".length()] = (byte)0;
                            ioBufferLength = "1:".length()+1;
                    }
                } while (true);
            } else {
                // The negated status is used as the number of source bytes to scan for the error
                // text.
                return formatCompilationError(bytes, -status);
            }
        } catch (Exception e) {
            return "Erro durante execução: " + e.getMessage();
        }
    }


    /**
     * Skips to the first digit, reads the digit run as the line (0 if none), skips past the next
     * colon and copies the rest, all within bytesParsed bytes; "x 12: bad" with 9 gives "Erro na
     * linha 12:  bad".
     */
    private static String formatCompilationError(byte[] code, int bytesParsed) {
        StringBuilder error = new StringBuilder();
        error.append("Erro na linha ");

        // Encontrar a linha a partir dos bytes analisados
        int i = 0;
        int line = 0;
        while (i < bytesParsed && i < code.length && (code[i] < '0' || code[i] > '9')) {
            i++;
        }
        while (i < bytesParsed && i < code.length && code[i] >= '0' && code[i] <= '9') {
            line = line * 10 + (code[i] - '0');
            i++;
        }

        error.append(line).append(": ");

        // Encontrar a posição após o ":"
        while (i < bytesParsed && i < code.length && code[i] != ':') {
            i++;
        }
        i++;

        // Copiar a mensagem de erro
        while (i < bytesParsed && i < code.length) {
            error.append((char) code[i++]);
        }

        return error.toString();
    }

}
