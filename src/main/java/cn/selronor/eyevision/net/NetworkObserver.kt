package cn.selronor.eyevision.net

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/** Hands a reply to [success], and a failure's message to [error]. */
class NetworkObserver<T : Any>(private val success: (T) -> Unit, private val error: (String) -> Unit) : Observer<T> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) = success(t)

    /**
     * A throwable without a message falls back to toString, so error never gets null.
     */
    override fun onError(e: Throwable) = error(e.message ?: e.toString())

    override fun onComplete() {}
}
