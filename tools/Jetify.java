// Rewrites android.support.* references of pre-AndroidX libraries to androidx.* (what Gradle's
// android.enableJetifier does). Usage: java -cp <jetifier-processor classpath> Jetify.java in out [in out ...]
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
            false /* reversed */, false /* rewritingSupportLib */, true /* useFallbackIfTypeIsMissing */,
            false /* allowAmbiguousPackages */, false /* stripSignatures */, null /* dataBindingVersion */);
        Set<FileMapping> files = new LinkedHashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        p.transform2(files, true, false);
    }
}
