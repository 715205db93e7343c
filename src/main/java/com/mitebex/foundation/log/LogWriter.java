package com.mitebex.foundation.log;

import java.io.PrintWriter;
import java.io.Writer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A PrintWriter that sends each written line to a log4j logger at a fixed level.
 */
public class LogWriter extends PrintWriter {

    public LogWriter(String loggerName, Level level) {
        super(new LineWriter(Logger.getLogger(loggerName), level), true);
    }

    @Override
    public void close() {
        flush();
        super.close();
    }

    /** Collects characters and logs them line by line. */
    private static final class LineWriter extends Writer {

        private final Logger logger;
        private final Level level;
        private final StringBuilder line = new StringBuilder();

        LineWriter(Logger logger, Level level) {
            this.logger = logger;
            this.level = level;
        }

        @Override
        public synchronized void write(char[] buffer, int offset, int length) {
            for (int i = offset; i < offset + length; i++) {
                char c = buffer[i];
                if (c == '\n') {
                    emit();
                } else if (c != '\r') {
                    line.append(c);
                }
            }
        }

        @Override
        public synchronized void flush() {
            emit();
        }

        @Override
        public void close() {
            flush();
        }

        private void emit() {
            if (line.length() > 0) {
                logger.log(level, line.toString());
                line.setLength(0);
            }
        }
    }
}
