// Build step run by gmavenplus in generate-sources: puts every AAR's classes on the class path,
// jetifies SmartRefreshLayout, runs aapt (R for the app and every library package + resources.ap_),
// sets the source roots and relocates the Kotlin Android Extensions compiler plugin.
import java.util.zip.*
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.*
import org.objectweb.asm.commons.*

def base = project.basedir
def out = new File(project.build.directory)
def aars = new File(out, 'aars')
aars.mkdirs()

// copy jars into one, leaving out .kotlin_module files newer than Kotlin 1.8 (kotlinc 1.7 crashes on them)
def tooNew = { byte[] b ->
    def d = new DataInputStream(new ByteArrayInputStream(b))
    int n = d.readInt()
    if (n < 2) return false
    int major = d.readInt(), minor = d.readInt()
    return major > 1 || minor > 8
}
def mergeJars = { List<File> ins, File dest ->
    def seen = [] as Set
    dest.withOutputStream { os ->
        def zos = new ZipOutputStream(os)
        ins.each { f ->
            new ZipFile(f).withCloseable { zf ->
                zf.entries().each { e ->
                    if (e.directory || !seen.add(e.name)) return
                    byte[] b = zf.getInputStream(e).bytes
                    if (e.name.endsWith('.kotlin_module') && tooNew(b)) return
                    zos.putNextEntry(new ZipEntry(e.name))
                    zos.write(b)
                    zos.closeEntry()
                }
            }
        }
        zos.close()
    }
}
def needsRewrite = { File jar ->
    new ZipFile(jar).withCloseable { zf ->
        zf.entries().any { e -> e.name.endsWith('.kotlin_module') && tooNew(zf.getInputStream(e).bytes) }
    }
}
// copy a folder's files into another, keeping files already there unless overwrite
def copyTree = { File from, File to, boolean overwrite ->
    from.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = from.toPath().relativize(f.toPath()).toString().replace(File.separator, '/')
        def t = new File(to, rel)
        if (t.exists() && !overwrite) return
        t.parentFile.mkdirs()
        t.bytes = f.bytes
    }
}
def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.bytes = zf.getInputStream(e).bytes
        }
    }
}

def jetifier = null
def jetify = { File aar, File dest ->
    if (jetifier == null) {
        def config = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig()
        def companion = com.android.tools.build.jetifier.processor.Processor.getField('Companion').get(null)
        jetifier = companion.createProcessor3(config, false, false, true, false, false, null)
    }
    jetifier.transform2([new com.android.tools.build.jetifier.processor.FileMapping(aar, dest)] as Set, true, false)
}

def handler = new DefaultArtifactHandler('aar')
handler.extension = 'aar'
handler.language = 'java'
handler.addedToClasspath = true

def resDirs = [], assetDirs = [], packages = [] as LinkedHashSet
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def name = "${a.groupId}-${a.artifactId}-${a.version}"
    def dir = new File(aars, name)
    def done = new File(dir, '.done')
    if (!done.exists() || done.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        dir.mkdirs()
        def src = a.file
        if (a.groupId == 'io.github.scwang90') {
            src = new File(aars, name + '-jetified.aar')
            jetify(a.file, src)
        }
        unzip(src, dir)
        // aapt v1 rejects <id name="x"/> in values files
        def values = new File(dir, 'res/values')
        if (values.isDirectory()) values.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def u = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            if (u != t) f.setText(u, 'UTF-8')
        }
        def jars = [new File(dir, 'classes.jar')].findAll { it.exists() }
        def libs = new File(dir, 'libs')
        if (libs.isDirectory()) jars.addAll(libs.listFiles().findAll { it.name.endsWith('.jar') }.sort())
        if (jars.size() > 1 || (jars && needsRewrite(jars[0]))) mergeJars(jars, new File(dir, 'merged.jar'))
        done.text = ''
    }
    def merged = new File(dir, 'merged.jar')
    def classes = merged.exists() ? merged : new File(dir, 'classes.jar')
    if (!classes.exists()) mergeJars([], classes)
    a.file = classes
    a.artifactHandler = handler
    if (a.scope in ['compile', 'runtime']) {
        def res = new File(dir, 'res')
        if (res.isDirectory() && res.list().length > 0) resDirs << res
        def assets = new File(dir, 'assets')
        if (assets.isDirectory()) assetDirs << assets
        def m = (new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/)
        if (m.find()) packages << m.group(1)
    }
}
packages.remove(project.properties['android.package'])

// source roots: src/main/java, stubs/libs, generated R; tests: src/test/kotlin, stubs/server
def gen = new File(out, 'generated-sources/r')
project.addCompileSourceRoot(new File(base, 'stubs/libs').path)
project.addCompileSourceRoot(gen.path)
project.addTestCompileSourceRoot(new File(base, 'src/test/kotlin').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)

// aapt: app resources first (they win a clash), then the libraries'
gen.deleteDir()
gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path]
def appRes = new File(base, 'src/main/res')
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
def appAssets = new File(base, 'src/main/assets')
def assetsFolder = appAssets.isDirectory() ? appAssets : null
// aapt v1 takes a single -A: merge library assets into one folder
if (assetDirs) {
    assetsFolder = new File(out, 'assets')
    assetsFolder.deleteDir()
    assetsFolder.mkdirs()
    if (appAssets.isDirectory()) copyTree(appAssets, assetsFolder, true)
    assetDirs.each { d -> copyTree(d, assetsFolder, false) }
}
if (assetsFolder) cmd += ['-A', assetsFolder.path]
cmd += ['-I', project.properties['android.framework.res'], '-J', gen.path,
        '--extra-packages', packages.join(':'), '-F', new File(out, 'resources.ap_').path]
def p = cmd.execute()
def err = new StringBuffer(), std = new StringBuffer()
p.waitForProcessOutput(std, err)
if (p.exitValue() != 0) {
    log.error(cmd.join(' ') + '\n' + std + err)
    throw new RuntimeException('aapt failed')
}

// Kotlin Android Extensions: the served jar targets the embeddable compiler; map its
// org/jetbrains/kotlin/com/intellij/ references back to com/intellij/ for kotlin-maven-plugin
def kaeOut = new File(project.properties['kae.jar'])
def kaeIn = new File(kaeOut.parentFile, "kotlin-android-extensions-${project.properties['kotlin.version']}.jar")
if (!kaeOut.exists() || kaeOut.lastModified() < kaeIn.lastModified()) {
    def remapper = new Remapper() {
        String map(String n) { n.startsWith('org/jetbrains/kotlin/com/intellij/') ? n.substring(21) : n }
    }
    kaeOut.withOutputStream { os ->
        def zos = new ZipOutputStream(os)
        new ZipFile(kaeIn).withCloseable { zf ->
            zf.entries().each { e ->
                if (e.directory) return
                byte[] b = zf.getInputStream(e).bytes
                def n = e.name
                if (n.endsWith('.class')) {
                    def cw = new ClassWriter(0)
                    new ClassReader(b).accept(new ClassRemapper(cw, remapper), 0)
                    b = cw.toByteArray()
                    n = remapper.map(n.substring(0, n.length() - 6)) + '.class'
                } else if (n.startsWith('META-INF/services/')) {
                    b = new String(b, 'UTF-8').replace('org.jetbrains.kotlin.com.intellij.', 'com.intellij.').getBytes('UTF-8')
                }
                zos.putNextEntry(new ZipEntry(n))
                zos.write(b)
                zos.closeEntry()
            }
        }
        zos.close()
    }
}
