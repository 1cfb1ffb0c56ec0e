/*
 * Adapts the USB connector's two-argument callback to the startup chain, casting the arguments to
 * a success flag and a message and emitting them through FmPresenter.emitResult.
 */
package app.fm.presenter;

import app.fm.bean.FmResult;

import io.reactivex.rxjava3.core.ObservableEmitter;

import kotlin.jvm.functions.Function2;

public final class FmResultInvoker implements Function2 {
    public final ObservableEmitter<FmResult> presenter;

    public FmResultInvoker(ObservableEmitter<FmResult> presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object success, Object message) {
        FmPresenter.emitResult(presenter, (Boolean) success, (String) message);
        return null;
    }
}
