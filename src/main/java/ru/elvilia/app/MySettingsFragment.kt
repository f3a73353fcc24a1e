/*
 * Shows the user's profile settings screen. It fills the name, signature, balance and avatar from
 * the host activity's profile, sends edits to the server, and shows an embedded web page of the
 * cabinet profile. To change the avatar, a chooser dialog either takes a photo into a cache file
 * shared through FileProvider or picks gallery content. Either path then hands the image to UCrop
 * for a square crop. The fragment expects its host to be HomeActivity, which supplies the config
 * and the profile.
 */
package ru.elvilia.app

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.google.android.material.snackbar.Snackbar
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.launch
import retrofit2.await
import ru.elvilia.app.database.AppDatabase
import ru.elvilia.app.database.Config
import ru.elvilia.app.databinding.FragmentMysettingsBinding
import ru.elvilia.app.model.SpsmirWebClient
import ru.elvilia.app.model.api.UserProfileResponse
import ru.elvilia.app.model.api.UserProfileUpdateRequest
import ru.elvilia.app.util.Api
import ru.elvilia.app.util.ImageLoader

class MySettingsFragment : Fragment() {

    lateinit var binding: FragmentMysettingsBinding
    /**
     * Set just before the camera is launched so the TakePicture callback knows which file was
     * written; stays null until the first capture.
     */
    private var latestTmpUri: Uri? = null
    val TAG = "AppDebugLog"

    lateinit var api: Api
    lateinit var config: Config

    companion object {
        @JvmStatic
        fun newInstance() = MySettingsFragment()
    }

    /**
     * Registered in a property initializer, before the fragment is created, as the Activity Result
     * API requires; only a successful capture goes on to cropping.
     */
    private val takeImageResult =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess ->
            if (isSuccess) {
                latestTmpUri?.let { uri -> makeCrop(uri) }
            }
        }

    /**
     * A null uri means the picker was cancelled, so nothing happens.
     */
    private val selectImageFromGalleryResult =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let { makeCrop(it) }
        }

    /**
     * The avatar name is appended to "user/avatar/", and the camera drawable is used as the
     * placeholder.
     */
    fun updateProfileImage(avatar: String) {
        ImageLoader.get()
            .load("user/avatar/" + avatar, binding.imageAvatar, R.drawable.ic_baseline_photo_camera_24)
    }

    /**
     * Every crop overwrites the same cache file, and UCrop is started with the activity, so its
     * result is delivered to the activity rather than to this fragment.
     */
    fun makeCrop(uri: Uri) {
        UCrop.of(uri, Uri.fromFile(File(requireActivity().cacheDir, "tmpcropfile.jpg")))
            .withAspectRatio(1F, 1F)
            .start(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMysettingsBinding.inflate(inflater, container, false)
        api = Api.get()
        // The cast throws ClassCastException under any other host activity; config must be set
        // here before updateProfile reads its token.
        config = (requireActivity() as HomeActivity).config
        // Called before the view is returned; binding is already inflated, so the coroutine can
        // write into it.
        setupFieldsFromProfileData(requireActivity() as HomeActivity)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //force dark mode if night mode is enabled
        if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(binding.mysettingsWebview.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }

        //Set handlers
        binding.imageAvatar.setOnClickListener{selectImage()}
        binding.buttonSave.setOnClickListener{ updateProfile()}

        //WebView
        binding.mysettingsWebview.settings.javaScriptEnabled = true
        val client = SpsmirWebClient(binding.progress, activity)
        binding.mysettingsWebview.webViewClient = client

        // Observed with viewLifecycleOwner, so each change to the stored config reloads the page
        // with headers built from the new token, and observation stops with the view.
        AppDatabase.getDatabase(requireContext(), lifecycleScope)
            .configDao().getLive().observe(viewLifecycleOwner) {
                binding.mysettingsWebview.loadUrl("https://tipjar.example/cabinet/profile?noheaders=1", client.getCustomHeaders(it.token))
            }

    }

    private fun updateProfile() {
        lifecycleScope.launch {
            binding.buttonSave.isEnabled = false
            // Any network or parse failure becomes an empty response, whose fields won't match the
            // entered text, so it ends in the error snackbar.
            val response = try {
                api.user_profile_update(UserProfileUpdateRequest(config.token, binding.fieldName.text.toString(), binding.fieldSignature.text.toString())).await()
            } catch (e: Throwable) {
                UserProfileResponse()
            }
            // Success means the server echoed back exactly what was entered, e.g. typing "Anna"
            // and getting first_name "Anna".
            if ((response.sign == binding.fieldSignature.text.toString()) && (response.first_name == binding.fieldName.text.toString())) {
                Snackbar.make(requireActivity().findViewById(R.id.nav_host_fragment), "Профиль обновлён", Snackbar.LENGTH_SHORT).show()
                val activity = (requireActivity() as HomeActivity)
                // The new profile is stored on the activity before the fields are refilled.
                activity.profile = response
                setupFieldsFromProfileData(activity)
            } else {
                Snackbar.make(requireActivity().findViewById(R.id.nav_host_fragment), "ОШИБКА обновления данных. Попробуйте еще раз", Snackbar.LENGTH_SHORT).show()
            }
            // Re-enabled in both branches, so the button allows one request at a time.
            binding.buttonSave.isEnabled = true
        }
    }

    private fun getTmpFileUri(): Uri {
        val tmpFile = File.createTempFile("tmp_image_file", ".png", requireContext().cacheDir).apply {
            createNewFile()
            deleteOnExit()
        }

        // getUriForFile throws IllegalArgumentException unless this authority is configured for a
        // FileProvider.
        return FileProvider.getUriForFile(requireContext(), "${BuildConfig.APPLICATION_ID}.provider", tmpFile)
    }

    private fun selectImageFromGallery() {
        selectImageFromGalleryResult.launch("image/*")
    }

    private fun takeImage() {
        // launchWhenStarted holds the launch until the fragment is at least STARTED.
        lifecycleScope.launchWhenStarted {
            getTmpFileUri().let { uri ->
                latestTmpUri = uri
                takeImageResult.launch(uri)
            }
        }
    }

    private fun selectImage() {
        val options = arrayOf<CharSequence>("Сделать фото", "Выбрать из галлереи", "Отмена")
        val builder = AlertDialog.Builder(activity ?: throw IllegalStateException("Activity cannot be null"))
        builder.setTitle("Выберите ваше изображение профиля")
        // The choice is matched by label text, so renaming an entry in options means changing
        // these comparisons too.
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Сделать фото") {
                takeImage()
            } else if (options[item] == "Выбрать из галлереи") {
                selectImageFromGallery()
            } else if (options[item] == "Отмена") {
                dialog.dismiss()
            }
        }
        builder.create().show()
    }

    fun setupFieldsFromProfileData(homeActivity:HomeActivity) {
        lifecycleScope.launch {
            val resp = homeActivity.getprofile()
            binding.userName.setText(resp.first_name)
            // Only type 1 profiles show a balance, formatted through balance_placeholder; for
            // other types the field is hidden.
            if(resp.type==1) {
                binding.userBalance.setText(getString(R.string.balance_placeholder, resp.balance))
            }
            else {
                binding.userBalance.setVisibility(View.GONE)
            }
            binding.fieldName.setText(resp.first_name)
            binding.fieldSignature.setText(resp.sign)
            // An empty avatar name skips loading and leaves the image set by the layout.
            if(resp.avatar!=""){
                ImageLoader.get()
                    .load("user/avatar/" + resp.avatar, binding.imageAvatar, R.drawable.ic_baseline_photo_camera_24)
            }
        }
    }
}
