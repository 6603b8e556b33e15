// Stand-in for the event bus under the name the code imports (org.greenrobot.eventbus.c), handing on
// to the real EventBus 3.1.1: b() gives the builder, a registers, c unregisters, post posts and
// e cancels delivery of the event being posted.
package org.greenrobot.eventbus;

public class c {
    private final EventBus bus;

    private c(EventBus bus) {
        this.bus = bus;
    }

    public static Builder b() {
        return new Builder();
    }

    public void a(Object subscriber) {
        bus.register(subscriber);
    }

    public void c(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void e(Object event) {
        bus.cancelEventDelivery(event);
    }

    public static class Builder {
        private final EventBusBuilder builder = EventBus.builder();

        /** Whether a post no one subscribes to is logged. */
        public Builder b(boolean logNoSubscriberMessages) {
            builder.logNoSubscriberMessages(logNoSubscriberMessages);
            return this;
        }

        /** Whether a post no one subscribes to is posted again as a NoSubscriberEvent. */
        public Builder d(boolean sendNoSubscriberEvent) {
            builder.sendNoSubscriberEvent(sendNoSubscriberEvent);
            return this;
        }

        public c b() {
            return new c(builder.build());
        }
    }
}
