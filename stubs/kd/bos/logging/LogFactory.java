// Stand-in for the host's logging: lines to stderr, "{}" replaced by the arguments.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return getLog(clazz.getSimpleName());
    }

    public static Log getLog(String name) {
        return new Log() {
            public void info(String msg, Object... args) {
                write("INFO", msg, args);
            }

            public void warn(String msg, Object... args) {
                write("WARN", msg, args);
            }

            public void error(String msg, Object... args) {
                write("ERROR", msg, args);
            }

            // Debug lines are dropped in this stub, whereas the host's logger writes them when its
            // debug level is enabled.
            public void debug(String msg, Object... args) {
            }

            private void write(String level, String msg, Object[] args) {
                StringBuilder line = new StringBuilder(level).append(' ').append(name).append(": ");
                String text = String.valueOf(msg);
                int argIndex = 0;
                int from = 0;
                int at;
                while ((at = text.indexOf("{}", from)) >= 0 && argIndex < args.length) {
                    line.append(text, from, at).append(args[argIndex++]);
                    from = at + 2;
                }
                line.append(text.substring(from));
                for (; argIndex < args.length; argIndex++) {
                    line.append(' ').append(args[argIndex]);
                }
                System.err.println(line);
            }
        };
    }
}
