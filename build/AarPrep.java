/*
 * AarPrep: the part of the Android Gradle plugin that a Maven-only build needs, run by
 * exec-maven-plugin as `java build/AarPrep.java <mode> --key value ...` (JDK 11+ runs a
 * single source file directly: nothing to compile or install first; plain JDK, no bash/unzip,
 * so it runs the same on x86_64 and arm64).
 *
 * Its input is a class-path file written by maven-dependency-plugin:build-classpath
 * (includeTypes=aar): the AAR files in the order Maven resolved them.
 *
 * mode "classes" (android-libs, android-test-libs modules):
 *   empties --dest, then copies the classes of each AAR's classes.jar and libs/*.jar into --dest (the module's
 *   target/classes). The module is a plain jar module, so its reactor dependants get that
 *   directory on their compile and test class paths. (Maven puts no AAR on a class path, and
 *   the classes must not go into the Kotlin module's own output directory: kotlinc 1.9 then
 *   fails to see nested library classes, "Cannot access 'androidx.core.app.TaskStackBuilder.
 *   SupportParentable' which is a supertype of ...".)
 *
 * mode "resources" (app module):
 *  1. unzips res/, R.txt, AndroidManifest.xml, assets/ of every AAR into --work (once per AAR);
 *  2. rewrites <attr name="android:x" format=".."/> inside library values XML to
 *     <attr name="android:x"/> (aapt1: 'Attribute "android:alpha" has already been defined');
 *  3. merges the library manifests into the app manifest (components, permissions,
 *     ${applicationId}; honours tools:node="remove") -> target/aapt/AndroidManifest.xml;
 *  4. merges assets (app first) -> target/aapt/assets;
 *  5. runs aapt once: the app's R.java (target/generated-sources/r), the binary resources
 *     target/aapt/resources.ap_ and the symbol table target/aapt/R.txt;
 *  6. writes one R.java per library package with only the symbols of that library's R.txt and
 *     the app's ids (what AGP does; aapt's --extra-packages would copy every symbol into every
 *     package: 1,000,000 lines of R.java for this prototype's 29 packages);
 *  7. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
 *
 * mode "sources" (app module): copies the --src folders (comma-separated: the app's sources and the
 *   stand-ins) into --dest, leaving out what --leftout lists (one glob a line, relative to a source
 *   folder; a folder leaves out all below it; "none" leaves out nothing). kotlinc and javac both
 *   compile --dest, so this one list is what the build leaves out.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AarPrep {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final String TOOLS_NS = "http://schemas.android.com/tools";

  static final class Lib {
    Path aar, dir, res, rtxt, manifest;
    String pkg;
  }

  public static void main(String[] args) throws Exception {
    String mode = args.length > 0 ? args[0] : "";
    Map<String, String> o = new HashMap<>();
    for (int i = 1; i + 1 < args.length; i += 2) o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    long t0 = System.currentTimeMillis();
    if (mode.equals("sources")) {
      sources(req(o, "src").split(","), Paths.get(req(o, "dest")), req(o, "leftout"));
      return;
    }
    List<Path> aars = readAarList(Paths.get(req(o, "list")));
    switch (mode) {
      case "classes": {
        Path dest = Paths.get(req(o, "dest"));
        deleteTree(dest); // the module has no sources of its own: its output is exactly the AARs' classes
        Files.createDirectories(dest);
        int n = 0;
        for (Path aar : aars) n += copyClasses(aar, dest);
        System.out.printf("[AarPrep] %d AARs: %d class files -> %s (%d ms)%n", aars.size(), n, dest,
            System.currentTimeMillis() - t0);
        break;
      }
      case "resources":
        resources(o, aars, t0);
        break;
      default:
        throw new IllegalArgumentException("usage: AarPrep classes|resources --list FILE ...");
    }
  }

  static void resources(Map<String, String> o, List<Path> aars, long t0) throws Exception {
    Path base = Paths.get(req(o, "basedir")).toAbsolutePath();
    Path target = Paths.get(o.getOrDefault("target", base.resolve("target").toString()));
    String aapt = o.getOrDefault("aapt", "aapt");
    Path framework = Paths.get(req(o, "framework"));
    if (!Files.isRegularFile(framework))
      throw new IllegalStateException(framework + " missing: apt-get install -y aapt android-framework-res");
    Path appManifest = base.resolve(o.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path appRes = base.resolve(o.getOrDefault("res", "src/main/res"));
    Path appAssets = base.resolve(o.getOrDefault("assets", "src/main/assets"));
    Path work = target.resolve("aar");

    List<Lib> libs = new ArrayList<>();
    for (Path aar : aars) libs.add(explode(aar, work));

    Path aaptDir = target.resolve("aapt");
    Files.createDirectories(aaptDir);
    Path manifest = aaptDir.resolve("AndroidManifest.xml");
    String appPkg = mergeManifests(appManifest, libs, manifest);

    Path assets = aaptDir.resolve("assets");
    deleteTree(assets);
    Files.createDirectories(assets);
    copyTree(appAssets, assets);
    for (Lib l : libs) copyTree(l.dir.resolve("assets"), assets);

    Path gen = target.resolve("generated-sources/r");
    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(),
        "-I", framework.toString(),
        "-J", gen.toString(),
        "-F", aaptDir.resolve("resources.ap_").toString(),
        "--output-text-symbols", aaptDir.toString(),
        "-A", assets.toString()));
    // -S: the first directory wins: the app's, then the libraries in Maven's resolution order
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Lib l : libs) if (l.res != null) { cmd.add("-S"); cmd.add(l.res.toString()); }
    Process p;
    try {
      p = new ProcessBuilder(cmd).inheritIO().start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run " + aapt + " (apt-get install -y aapt android-framework-res)", e);
    }
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

    int nR = writeLibraryRs(aaptDir.resolve("R.txt"), libs, appPkg, gen);

    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", manifest.toString());
    props.setProperty("android_resource_apk", aaptDir.resolve("resources.ap_").toString());
    props.setProperty("android_merged_assets", assets.toString());
    props.setProperty("android_custom_package", appPkg);
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "written by build/AarPrep.java"); }

    System.out.printf("[AarPrep] %d AARs: manifest merged, aapt done, %d library R classes (%d ms)%n",
        aars.size(), nR, System.currentTimeMillis() - t0);
  }

  /** Mirrors src into dest (unchanged files keep their time stamps) without the left-out files. */
  static void sources(String[] srcs, Path dest, String leftout) throws IOException {
    List<PathMatcher> out = new ArrayList<>();
    if (!leftout.equals("none")) {
      for (String line : Files.readAllLines(Paths.get(leftout))) {
        String g = line.replaceFirst("#.*", "").trim();
        if (g.isEmpty()) continue;
        out.add(FileSystems.getDefault().getPathMatcher("glob:" + g));
        out.add(FileSystems.getDefault().getPathMatcher("glob:" + g + "/**"));
      }
    }
    Set<Path> kept = new HashSet<>();
    int left = 0;
    for (String root : srcs) {
    Path src = Paths.get(root);
    if (!Files.isDirectory(src)) continue;
    try (var s = Files.walk(src)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        if (!Files.isRegularFile(p) || !p.toString().matches(".*\\.(kt|java)")) continue;
        Path rel = src.relativize(p);
        if (out.stream().anyMatch(m -> m.matches(rel))) { left++; continue; }
        Path q = dest.resolve(rel.toString());
        kept.add(q);
        if (Files.exists(q) && Files.size(q) == Files.size(p)
            && Files.getLastModifiedTime(q).equals(Files.getLastModifiedTime(p))) continue;
        Files.createDirectories(q.getParent());
        Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    }
    if (Files.exists(dest)) {
      try (var s = Files.walk(dest)) {
        for (Path p : (Iterable<Path>) s::iterator) if (Files.isRegularFile(p) && !kept.contains(p)) Files.delete(p);
      }
    }
    System.out.printf("[AarPrep] sources: %d files in the build, %d left out (%s)%n", kept.size(), left, leftout);
  }

  static String req(Map<String, String> o, String k) {
    String v = o.get(k);
    if (v == null) throw new IllegalArgumentException("missing --" + k);
    return v;
  }

  static List<Path> readAarList(Path f) throws IOException {
    List<Path> out = new ArrayList<>();
    if (!Files.exists(f)) return out;
    String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).trim();
    for (String e : s.split(File.pathSeparator)) if (e.trim().endsWith(".aar")) out.add(Paths.get(e.trim()));
    return out;
  }

  // ---------------------------------------------------------------- classes

  static boolean keepClassEntry(String name) {
    return !name.endsWith("/") && !name.equals("META-INF/MANIFEST.MF") && !name.endsWith("module-info.class")
        && !name.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)");
  }

  /** Copies classes.jar and libs/*.jar of an AAR (read in place, nested zips) into dest. */
  static int copyClasses(Path aar, Path dest) throws IOException {
    int n = 0;
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String name = e.getName();
        if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
          ZipInputStream jar = new ZipInputStream(in); // not closed: that would close the AAR stream
          for (ZipEntry je; (je = jar.getNextEntry()) != null; ) {
            if (!keepClassEntry(je.getName())) continue;
            Path out = dest.resolve(je.getName()).normalize();
            if (!out.startsWith(dest)) throw new IOException("bad entry " + je.getName() + " in " + aar);
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            if (je.getName().endsWith(".class")) n++;
          }
        }
      }
    }
    return n;
  }

  // ---------------------------------------------------------------- resources

  /** Unzips an AAR's Android parts once (a marker records it) and fixes its values XML for aapt1. */
  static Lib explode(Path aar, Path root) throws Exception {
    String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
    Lib l = new Lib();
    l.aar = aar;
    // <last part of groupId>.<artifactId>-<version>, e.g. play.core-1.9.0 next to core.core-1.3.2
    l.dir = root.resolve(aar.getParent().getParent().getParent().getFileName() + "." + name);
    Path marker = l.dir.resolve(".exploded");
    if (!Files.exists(marker) || Files.getLastModifiedTime(marker).toMillis() < Files.getLastModifiedTime(aar).toMillis()) {
      deleteTree(l.dir);
      Files.createDirectories(l.dir);
      try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
          String n = e.getName();
          if (e.isDirectory() || !(n.startsWith("res/") || n.startsWith("assets/") || n.equals("R.txt")
              || n.equals("AndroidManifest.xml"))) continue;
          Path out = l.dir.resolve(n).normalize();
          if (!out.startsWith(l.dir)) throw new IOException("bad entry " + n + " in " + aar);
          Files.createDirectories(out.getParent());
          Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
      Path res = l.dir.resolve("res");
      if (Files.isDirectory(res)) sanitizeValues(res);
      Files.write(marker, new byte[0]);
    }
    l.res = Files.isDirectory(l.dir.resolve("res")) ? l.dir.resolve("res") : null;
    l.rtxt = l.dir.resolve("R.txt");
    l.manifest = l.dir.resolve("AndroidManifest.xml");
    l.pkg = Files.exists(l.manifest) ? parse(l.manifest).getDocumentElement().getAttribute("package") : null;
    return l;
  }

  static final Pattern FRAMEWORK_ATTR_FORMAT = Pattern.compile(
      "<attr\\s+(?:format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"|name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\")");

  static void sanitizeValues(Path res) throws IOException {
    try (DirectoryStream<Path> ds = Files.newDirectoryStream(res, "values*")) {
      for (Path dir : ds) {
        try (DirectoryStream<Path> xs = Files.newDirectoryStream(dir, "*.xml")) {
          for (Path x : xs) {
            String s = new String(Files.readAllBytes(x), StandardCharsets.UTF_8);
            Matcher m = FRAMEWORK_ATTR_FORMAT.matcher(s);
            StringBuilder sb = new StringBuilder();
            boolean changed = false;
            while (m.find()) {
              changed = true;
              String attr = m.group(1) != null ? m.group(1) : m.group(2);
              m.appendReplacement(sb, Matcher.quoteReplacement("<attr name=\"" + attr + "\""));
            }
            if (changed) {
              m.appendTail(sb);
              Files.write(x, sb.toString().getBytes(StandardCharsets.UTF_8));
            }
          }
        }
      }
    }
  }

  // ---------------------------------------------------------------- manifests

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    return dbf.newDocumentBuilder().parse(f.toFile());
  }

  static List<Element> children(Element e, String tag) {
    List<Element> out = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (tag == null || n.getNodeName().equals(tag))) out.add((Element) n);
    return out;
  }

  static String key(Element e, String pkg) {
    String name = e.getAttributeNS(ANDROID_NS, "name");
    if (name.startsWith(".")) name = pkg + name;
    return e.getNodeName() + "|" + name;
  }

  static final Set<String> TOP = Set.of("uses-permission", "uses-permission-sdk-23", "permission", "uses-feature");
  static final Set<String> APP = Set.of("activity", "activity-alias", "service", "receiver", "provider", "meta-data", "uses-library");

  /** A small manifest merger, enough for aapt and Robolectric; not AGP's merger. */
  static String mergeManifests(Path appManifest, List<Lib> libs, Path out) throws Exception {
    Document doc = parse(appManifest);
    Element root = doc.getDocumentElement();
    String pkg = root.getAttribute("package");
    List<Element> apps = children(root, "application");
    Element app = apps.isEmpty() ? (Element) root.appendChild(doc.createElement("application")) : apps.get(0);

    Set<String> removed = new HashSet<>();
    Set<String> present = new HashSet<>();
    for (Element parent : List.of(root, app)) {
      for (Element c : children(parent, null)) {
        if ("remove".equals(c.getAttributeNS(TOOLS_NS, "node"))) {
          removed.add(key(c, pkg));
          parent.removeChild(c);
        } else {
          present.add(key(c, pkg));
        }
      }
    }
    for (Lib l : libs) {
      if (!Files.exists(l.manifest)) continue;
      Element lroot = parse(l.manifest).getDocumentElement();
      for (Element c : children(lroot, null)) {
        if (TOP.contains(c.getNodeName())) add(doc, root, c, pkg, l.pkg, present, removed);
      }
      for (Element lapp : children(lroot, "application")) {
        for (Element c : children(lapp, null)) {
          if (APP.contains(c.getNodeName())) add(doc, app, c, pkg, l.pkg, present, removed);
        }
      }
    }
    placeholders(root, pkg);
    stripTools(root);
    stripBlankText(root);
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    Files.createDirectories(out.getParent());
    t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    return pkg;
  }

  static void add(Document doc, Element parent, Element c, String appPkg, String libPkg,
                  Set<String> present, Set<String> removed) {
    String k = key(c, libPkg);
    if (removed.contains(k)) return;
    if (present.contains(k)) { // declared by several libraries (e.g. firebase's ComponentDiscoveryService): join their meta-data
      for (Element have : children(parent, c.getNodeName())) {
        if (!key(have, appPkg).equals(k)) continue;
        Set<String> names = new HashSet<>();
        for (Element m : children(have, "meta-data")) names.add(m.getAttributeNS(ANDROID_NS, "name"));
        for (Element m : children(c, "meta-data"))
          if (names.add(m.getAttributeNS(ANDROID_NS, "name"))) have.appendChild(doc.importNode(m, true));
      }
      return;
    }
    Element copy = (Element) doc.importNode(c, true);
    String name = copy.getAttributeNS(ANDROID_NS, "name");
    if (name.startsWith(".")) copy.setAttributeNS(ANDROID_NS, "android:name", libPkg + name);
    parent.appendChild(copy);
    present.add(k);
  }

  static void placeholders(Element e, String appPkg) {
    NamedNodeMap as = e.getAttributes();
    for (int i = 0; i < as.getLength(); i++) {
      Attr a = (Attr) as.item(i);
      if (a.getValue().contains("${applicationId}")) a.setValue(a.getValue().replace("${applicationId}", appPkg));
    }
    for (Element c : children(e, null)) placeholders(c, appPkg);
  }

  static void stripBlankText(Node n) {
    for (Node c = n.getFirstChild(); c != null; ) {
      Node next = c.getNextSibling();
      if (c.getNodeType() == Node.TEXT_NODE && c.getTextContent().trim().isEmpty()) n.removeChild(c);
      else if (c.getNodeType() == Node.ELEMENT_NODE) stripBlankText(c);
      c = next;
    }
  }

  static void stripTools(Element e) {
    NamedNodeMap as = e.getAttributes();
    for (int i = as.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) as.item(i);
      if (TOOLS_NS.equals(a.getNamespaceURI()) || TOOLS_NS.equals(a.getValue())) e.removeAttributeNode(a);
    }
    for (Element c : children(e, null)) stripTools(c);
  }

  // ---------------------------------------------------------------- R classes

  /** For each library package, an R.java with the symbols of its R.txt and the app's ids. */
  static int writeLibraryRs(Path appRtxt, List<Lib> libs, String appPkg, Path gen) throws IOException {
    Map<String, String> values = new HashMap<>(); // "type name" -> "int 0x.." or "int[] { .. }"
    for (String line : Files.readAllLines(appRtxt)) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
    }
    Map<String, TreeMap<String, TreeSet<String>>> byPkg = new TreeMap<>(); // pkg -> type -> names
    for (Lib l : libs) {
      if (l.pkg == null || l.pkg.equals(appPkg) || !Files.exists(l.rtxt)) continue;
      for (String line : Files.readAllLines(l.rtxt)) {
        String[] f = line.split(" ", 4);
        if (f.length < 4) continue;
        byPkg.computeIfAbsent(l.pkg, k -> new TreeMap<>()).computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
      }
    }
    List<String> missing = new ArrayList<>();
    for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPkg.entrySet()) {
      StringBuilder sb = new StringBuilder("/* generated by build/AarPrep.java */\npackage ")
          .append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ")
            .append(t.getKey()).append("() {}\n");
        for (String name : t.getValue()) {
          String v = values.get(t.getKey() + " " + name);
          if (v == null) { missing.add(e.getKey() + ".R." + t.getKey() + "." + name); continue; }
          if (v.startsWith("int[] ")) {
            sb.append("    public static final int[] ").append(name).append(" = ").append(v.substring(6)).append(";\n");
          } else {
            sb.append("    public static final int ").append(name).append(" = ").append(v.substring(4)).append(";\n");
          }
        }
        sb.append("  }\n");
      }
      sb.append("}\n");
      Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.write(f, sb.toString().getBytes(StandardCharsets.UTF_8));
    }
    if (!missing.isEmpty()) System.out.println("[AarPrep] library R symbols aapt did not produce (left out): " + missing);
    return byPkg.size();
  }

  // ---------------------------------------------------------------- files

  static void copyTree(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (var s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path q = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(q);
        else if (!Files.exists(q)) Files.copy(p, q); // first one wins: app, then libraries in order
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (var s = Files.walk(p)) {
      List<Path> all = new ArrayList<>();
      s.forEach(all::add);
      Collections.reverse(all);
      for (Path x : all) Files.delete(x);
    }
  }
}
