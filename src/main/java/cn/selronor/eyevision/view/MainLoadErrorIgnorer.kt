/*
 * An RxJava error consumer that discards every Throwable it receives.
 */
package cn.selronor.eyevision.view

import io.reactivex.rxjava3.functions.Consumer

object MainLoadErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // request failures are ignored
    }
}
