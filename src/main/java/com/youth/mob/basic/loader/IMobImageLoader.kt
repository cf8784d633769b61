package com.youth.mob.basic.loader

/** The host's image loader for ad materials (the SDK's media here draw no images). */
interface IMobImageLoader
