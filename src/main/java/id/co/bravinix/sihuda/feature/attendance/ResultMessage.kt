/*
 * Pairs message text with a MessageTone from the design system.
 */
package id.co.bravinix.sihuda.feature.attendance

import id.co.bravinix.sihuda.core.designsystem.component.MessageTone

data class ResultMessage(val text: String, val tone: MessageTone)
