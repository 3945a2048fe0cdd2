;; Gives a SubscriberClosure0 its functions by name and subscribes it to an Observable.
(import '(rx Observable) '(rx.lang.clojure.core.proxy$rx SubscriberClosure0))

(def subscriber (SubscriberClosure0.))
(init-proxy subscriber
            {"onStart"     (fn [this] (println "start"))
             "onNext"      (fn [this item] (println "next" item))
             "onCompleted" (fn [this] (println "completed"))})
(.subscribe (Observable/from [1 2 3]) subscriber)
