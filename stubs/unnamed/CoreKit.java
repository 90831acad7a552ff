// Stand-in for the crash-reporting SDK's core kit: a kit object handed to SdkInitializer.init.
package unnamed;

public class CoreKit {
}
