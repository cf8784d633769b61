package com.youth.mob.basic.media.splash

/** The host's hook for the SDK's splash media. */
interface SplashMediaProxy
