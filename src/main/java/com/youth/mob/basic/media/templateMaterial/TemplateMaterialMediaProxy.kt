package com.youth.mob.basic.media.templateMaterial

/** The host's hook for the SDK's template-material media. */
interface TemplateMaterialMediaProxy
