// Stand-in for compose-material's newer ripple() indication (not in the compose-material 1.0.0 served here): the served material-ripple's remembered ripple.
@file:JvmName("RippleStandIn")

package androidx.compose.material

import androidx.compose.foundation.Indication
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable

@Composable
fun ripple(): Indication = rememberRipple()
