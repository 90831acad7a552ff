// Stand-in for the push service's notification: its id and the payload's launch URL.
package unnamed;

public class PushNotification {
    public int notificationId;
    public Payload payload = new Payload();

    public static class Payload {
        public String launchUrl;
    }
}
