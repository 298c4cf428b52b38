package cn.selronor.eyevision.tool

import cn.selronor.eyevision.net.NetworkObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/** Works on the io scheduler and answers on the main thread. */
fun <T : Any> Observable<T>.addScheduler(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Errors reach error as text only; nothing is returned, so the call cannot be disposed.
 */
fun <T : Any> Observable<T>.resultSubscribe(success: (T) -> Unit, error: (String) -> Unit) =
    subscribe(NetworkObserver(success, error))
