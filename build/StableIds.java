import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import javax.tools.ToolProvider;

/**
 * Build step: turns the resource ids that the sources give (the R.java ledger and
 * com.app.resources.AppResources) into aapt2 stable-ids lines, so that the generated R keeps them.
 * Usage: java build/StableIds.java OUT_DIR OUT_FILE
 */
public class StableIds {
    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(args[0]);
        String src = "src/main/java/";
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", classes.toString(),
                src + "com/solrinia/heartsquare/R.java", src + "com/app/resources/AppResources.java");
        if (rc != 0) throw new IllegalStateException("javac failed");
        java.net.URLClassLoader loader = new java.net.URLClassLoader(new java.net.URL[]{classes.toUri().toURL()});
        Map<String, Integer> ids = new TreeMap<>();
        for (Class<?> type : loader.loadClass("com.solrinia.heartsquare.R").getDeclaredClasses()) {
            add(ids, type.getSimpleName(), type);
        }
        for (Class<?> type : loader.loadClass("com.app.resources.AppResources").getDeclaredClasses()) {
            add(ids, type.getSimpleName().replace("Res", "").toLowerCase(), type);
        }
        try (PrintWriter out = new PrintWriter(args[1])) {
            for (Map.Entry<String, Integer> e : ids.entrySet()) {
                out.printf("com.solrinia.heartsquare:%s = 0x%08x%n", e.getKey(), e.getValue());
            }
        }
    }

    private static final String STYLES = readValues();

    private static String readValues() {
        StringBuilder all = new StringBuilder();
        try (java.util.stream.Stream<Path> files = java.nio.file.Files.walk(Paths.get("src/main/res"))) {
            for (Path p : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                all.append(java.nio.file.Files.readString(p));
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return all.toString();
    }

    private static void add(Map<String, Integer> ids, String type, Class<?> holder) throws Exception {
        if (type.equals("styleable")) return;
        for (Field f : holder.getDeclaredFields()) {
            if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
            String name = f.getName();
            // a style named with dots in res/ stands in R with underscores
            if (type.equals("style") && STYLES.contains("name=\"" + name.replace('_', '.') + "\"")) {
                name = name.replace('_', '.');
            }
            ids.putIfAbsent(type + "/" + name, f.getInt(null));
        }
    }
}
