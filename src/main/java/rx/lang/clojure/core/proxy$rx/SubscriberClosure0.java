/*
 * Each overridden method reads the volatile function map once per call, looks up its own name, and
 * passes the proxy itself as the first argument, followed by the method's own arguments. Mappings
 * are installed by the init method and merged in by the update method. hashCode, equals and
 * toString cast the function's result to the Java return type, so a function that returns the
 * wrong type fails with ClassCastException.
 */
package rx.lang.clojure.core.proxy$rx;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import rx.Producer;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

// Clojure proxy of Subscriber: each method calls the function mapped under its name, else the superclass;
// onNext, onError and onCompleted, abstract there, throw UnsupportedOperationException instead.
public
    class SubscriberClosure0
    extends Subscriber
    implements IProxy
{

    /**
     * Volatile so that a map replaced on one thread is seen by callbacks on another. Until it is
     * set, RT.get finds nothing, so each method takes its fallback.
     */
    private volatile IPersistentMap __clojureFnMap;

    public SubscriberClosure0(Subscriber subscriber)
    {
        super(subscriber);
    }

    public SubscriberClosure0()
    {
        super();
    }

    public
        SubscriberClosure0(CompositeSubscription subscription)
    {
        super(subscription);
    }

    public void __initClojureFnMappings(IPersistentMap map)
    {
        __clojureFnMap = map;
    }

    public void __updateClojureFnMappings(IPersistentMap map)
    {
        // Needs an earlier init call, since cons on a null field throws NullPointerException.
        // Entries of the new map replace functions of the same name.
        __clojureFnMap = (( IPersistentMap) (__clojureFnMap.cons(map)));
    }

    public IPersistentMap __getClojureFnMappings()
    {
        return __clojureFnMap;
    }

    public void onCompleted()
    {
        IFn fn = ((IFn) (RT.get(__clojureFnMap, "onCompleted")));
        if (fn != null)
            fn.invoke(this);
        else
            throw new UnsupportedOperationException("onCompleted");
    }

    public void onError(Throwable e)
    {
        IFn fn = ((IFn) (RT.get(__clojureFnMap, "onError")));
        if (fn != null)
            fn.invoke(this, e);
        else
            throw new UnsupportedOperationException("onError");
    }

    public void onNext(Object value)
    {
        IFn fn = ((IFn) (RT.get(__clojureFnMap, "onNext")));
        if (fn != null)
            fn.invoke(this, value);
        else
            throw new UnsupportedOperationException("onNext");
    }

    public int hashCode()
    {
        IFn fn = ((IFn) (RT.get(__clojureFnMap, "hashCode")));
        int i;
        if (fn != null)
            i = (( Number) (fn.invoke(this))).intValue();
        else
            i = super.hashCode();
        return i;
    }

    public String toString()
    {
        IFn fn = ((IFn) (RT.get(__clojureFnMap, "toString")));
        String str;
        if (fn != null)
            str = (( String) (fn.invoke(this)));
        else
            str = super.toString();
        return str;
    }

    public boolean equals(Object other)
    {
        IFn fn = ((IFn) (RT.get(__clojureFnMap, "equals")));
        boolean flag;
        if (fn != null)
            flag = ((Boolean) (fn.invoke(this, other))).booleanValue();
        else
            flag = super.equals(other);
        return flag;
    }

    public Object clone() throws CloneNotSupportedException
    {
        IFn fn = ((IFn) (RT.get(__clojureFnMap, "clone")));
        Object obj;
        if (fn != null)
            obj = fn.invoke(this);
        else
            obj = super.clone();
        return obj;
    }

    public void setProducer(Producer producer)
    {
        IFn fn = ((IFn) (RT.get(__clojureFnMap, "setProducer")));
        if (fn != null)
            fn.invoke(this, producer);
        else
            super.setProducer(producer);
    }

    public void onStart()
    {
        IFn fn = ((IFn) (RT.get(__clojureFnMap, "onStart")));
        if (fn != null)
            fn.invoke(this);
        else
            super.onStart();
    }
}
