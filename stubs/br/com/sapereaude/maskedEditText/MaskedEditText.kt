// Stand-in for the masked phone field of ru.egslava:MaskedEditText (not served by the
// registries): a plain edit field that takes the keep-hint setting LoginActivity gives it.
package br.com.sapereaude.maskedEditText

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class MaskedEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private var keepHint = false

    fun setKeepHint(keepHint: Boolean) {
        this.keepHint = keepHint
    }
}
