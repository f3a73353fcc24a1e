/*
 * Loads remote images into ImageView widgets with Picasso, resolving server-relative paths against
 * the configured API_URL. A single ImageLoader is shared through get(), and every load goes
 * through the shared Picasso instance.
 */
package ru.elvilia.app.util

import android.widget.ImageView
import com.squareup.picasso.Picasso
import ru.elvilia.app.BuildConfig

class ImageLoader {

    companion object Factory {
        private var instance: ImageLoader? = null

        fun get(): ImageLoader {
            val i = instance
            if (i != null) return i
            val u = ImageLoader()
            instance = u
            return u
        }
    }

    fun load(uri: String?, view: ImageView, placeholder: Int? = null) {
        // A null uri leaves the view as it is, keeping any earlier image or placeholder.
        if (uri != null) {
            // The path is appended directly after API_URL, with no separator added or removed.
            val realUri = String.format(BuildConfig.API_URL + "%s", uri)
            // Turns on Picasso's colored source markers, in debug builds only, for every image
            // loaded through the shared instance.
            Picasso.get().setIndicatorsEnabled(BuildConfig.DEBUG)
            if (placeholder != null) {
                Picasso.get().load(realUri).placeholder(placeholder).into(view)
            } else {
                Picasso.get().load(realUri).into(view)
            }
        }
    }
}
