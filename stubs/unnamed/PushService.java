// Stand-in for the push notification service: keeps the handler the app registers and hands it
// each push delivered through deliver(); no server is contacted.
package unnamed;

import android.content.Context;

public class PushService {
    private static NotificationReceivedHandler handler;

    public interface NotificationReceivedHandler {
        void notificationReceived(PushNotification notification);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Hands a received push to the registered handler, if any. */
    public static void deliver(PushNotification notification) {
        if (handler != null) {
            handler.notificationReceived(notification);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler receivedHandler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        /** Starts the service with the builder's handler. */
        public void init() {
            handler = receivedHandler;
        }
    }
}
