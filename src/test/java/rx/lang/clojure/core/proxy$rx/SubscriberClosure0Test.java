/*
 * Tests that SubscriberClosure0 behaves as a Clojure proxy of an rx Subscriber. Each mapped
 * function gets the proxy first, then the method's arguments. Unmapped or nil-mapped methods fall
 * back to the superclass or throw UnsupportedOperationException. Its constructors link the proxy's
 * subscription to a parent subscriber or to a given subscription.
 */
package rx.lang.clojure.core.proxy$rx;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import clojure.java.api.Clojure;
import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.RT;

import rx.Observable;
import rx.Producer;
import rx.subscriptions.CompositeSubscription;

public class SubscriberClosure0Test
{
    private static final IFn INIT_PROXY = Clojure.var("clojure.core", "init-proxy");
    private static final IFn UPDATE_PROXY = Clojure.var("clojure.core", "update-proxy");

    /**
     * JUnit builds a new test instance for each method, so each test starts with an unmapped proxy
     * and an empty log.
     */
    private final SubscriberClosure0 subscriber = new SubscriberClosure0();
    private final List<Object> log = new ArrayList<Object>();

    // Logs the proxy it is called with, then its argument, or the given name when it has none.
    private IFn logging(final String name)
    {
        return new AFn()
        {
            public Object invoke(Object self)
            {
                // Methods without arguments, such as onStart, log the name instead, so entries
                // always come in proxy/value pairs.
                return invoke(self, name);
            }

            public Object invoke(Object self, Object arg)
            {
                log.add(self);
                log.add(arg);
                return null;
            }
        };
    }

    private static IFn constant(Object value)
    {
        // constantly returns a function that ignores all its arguments, including the proxy.
        return (IFn) Clojure.var("clojure.core", "constantly").invoke(value);
    }

    @Test
    public void eventsReachMappedFunctionsInOrder()
    {
        INIT_PROXY.invoke(subscriber, RT.map("onStart", logging("start"), "onNext", logging(null),
                "onCompleted", logging("completed")));
        Observable.from(Arrays.asList(1, 2)).subscribe(subscriber);
        // Eight entries, as proxy/value pairs in event order, with onStart before the first item.
        assertEquals(Arrays.asList(subscriber, "start", subscriber, 1, subscriber, 2, subscriber, "completed"), log);

        SubscriberClosure0 failing = new SubscriberClosure0();
        INIT_PROXY.invoke(failing, RT.map("onError", logging(null)));
        RuntimeException error = new RuntimeException();
        Observable.error(error).subscribe(failing);
        // The first subscription's eight entries stay in the log, so only the tail is compared.
        assertEquals(Arrays.asList(failing, error), log.subList(8, log.size()));
    }

    @Test
    public void mappingsAsClojureManagesThem()
    {
        // Before any map is set, the superclass's onStart runs and its abstract methods throw.
        subscriber.onStart();
        assertEquals("onNext", assertThrows(UnsupportedOperationException.class,
                () -> subscriber.onNext(1)).getMessage());
        assertEquals("onError", assertThrows(UnsupportedOperationException.class,
                () -> subscriber.onError(null)).getMessage());
        assertEquals("onCompleted", assertThrows(UnsupportedOperationException.class,
                () -> subscriber.onCompleted()).getMessage());

        IFn seven = constant(7);
        IFn wrapped = (IFn) Clojure.var("clojure.core", "eval").invoke(
                Clojure.read("(fn [this] (str \"wrapped \" (proxy-super toString)))"));
        INIT_PROXY.invoke(subscriber, RT.map("onNext", logging(null), "toString", wrapped));
        // update-proxy merges into the existing map; a nil value keeps its key, and the method
        // then acts as unmapped.
        UPDATE_PROXY.invoke(subscriber, RT.map("onNext", null, "hashCode", seven));
        assertEquals(RT.map("onNext", null, "toString", wrapped, "hashCode", seven),
                Clojure.var("clojure.core", "proxy-mappings").invoke(subscriber));
        // proxy-super runs Object.toString on the proxy, which gives the class name, "@" and a hex
        // hash.
        assertTrue(subscriber.toString().startsWith("wrapped " + SubscriberClosure0.class.getName() + "@"));
        assertThrows(UnsupportedOperationException.class, () -> subscriber.onNext(1));
    }

    @Test
    public void constructorsShareOrHoldSubscriptions()
    {
        SubscriberClosure0 child = new SubscriberClosure0(subscriber);
        new SubscriberClosure0().unsubscribe();
        // Unsubscribing an unrelated instance leaves this subscriber subscribed.
        assertFalse(subscriber.isUnsubscribed());
        subscriber.unsubscribe();
        // A child built from subscriber shares its subscriptions, so unsubscribing the parent
        // reaches the child.
        assertTrue(child.isUnsubscribed());

        CompositeSubscription held = new CompositeSubscription();
        new SubscriberClosure0(held).unsubscribe();
        // A subscription passed to the constructor is unsubscribed along with the proxy.
        assertTrue(held.isUnsubscribed());
    }

    @Test
    public void objectMethodsThroughMappings() throws Exception
    {
        Object copy = new Object();
        INIT_PROXY.invoke(subscriber, RT.map("hashCode", constant(4294967297L), "equals", constant(true),
                "clone", constant(copy)));
        // 4294967297 is 2^32 + 1; narrowing it to int keeps the low 32 bits, which gives 1.
        assertEquals(1, subscriber.hashCode());
        assertTrue(subscriber.equals(null));
        assertSame(copy, subscriber.clone());

        UPDATE_PROXY.invoke(subscriber, RT.map("equals", constant(null), "clone", null));
        // The mapped function returns nil, which can't be unboxed to boolean.
        assertThrows(NullPointerException.class, () -> subscriber.equals(subscriber));
        // With no clone mapping, Object.clone runs and throws because the class isn't Cloneable.
        assertThrows(CloneNotSupportedException.class, () -> subscriber.clone());
    }

    @Test
    public void mappedSetProducerReceivesTheProducer()
    {
        INIT_PROXY.invoke(subscriber, RT.map("onNext", logging(null), "setProducer", logging(null)));
        Observable.from(Arrays.asList(1, 2, 3)).subscribe(subscriber);
        // The mapped setProducer replaces the default one that would request items, so only the
        // proxy and the producer are logged.
        assertEquals(2, log.size());
        ((Producer) log.get(1)).request(1);
        // Requesting one item delivers exactly one onNext, logged as the proxy and 1.
        assertEquals(Arrays.asList(subscriber, 1), log.subList(2, log.size()));
    }
}
