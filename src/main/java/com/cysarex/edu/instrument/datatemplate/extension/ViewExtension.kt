/*
 * Blinks a view with a looping alpha fade and stops it by clearing its animation.
 */
package com.cysarex.edu.instrument.datatemplate.extension

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator

/*
* start flick
* */
fun View.startFlick(duration : Long = 300) {
    val alphaAnimation = AlphaAnimation(1f, 0.0f)
    alphaAnimation.duration = duration
    alphaAnimation.interpolator = LinearInterpolator()
    // An infinite REVERSE repeat fades out and then back in, so one full blink takes twice the
    // duration.
    alphaAnimation.repeatCount = Animation.INFINITE
    alphaAnimation.repeatMode = Animation.REVERSE
    startAnimation(alphaAnimation)
}

/*
* stop flick
* */
fun View.stopFlick() {
    // Clears every animation on the view, not just the blink.
    clearAnimation();
}
