// Stand-in for the crash-reporting SDK's extension kit: a kit object handed to SdkInitializer.init.
package unnamed;

public class ExtensionKit {
}
