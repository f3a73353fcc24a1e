// Stand-in for the tips service (its API under /api/v1/ and its avatar files), which can't be
// reached here: a small working replacement on 127.0.0.1, seeded from seed.json beside this file,
// that computes every answer from its state. The tests and the launcher start it in-process; the
// login codes it makes are logged and kept in users.
package tipsservice

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.util.UUID
import kotlin.random.Random
import ru.elvilia.app.model.StatItem
import ru.elvilia.app.model.api.ApiLoginBody
import ru.elvilia.app.model.api.ApiLoginResponse
import ru.elvilia.app.model.api.ApiLoginResponseData
import ru.elvilia.app.model.api.SimpleRequest
import ru.elvilia.app.model.api.UserImageResponse
import ru.elvilia.app.model.api.UserMeResponse
import ru.elvilia.app.model.api.UserProfileResponse
import ru.elvilia.app.model.api.UserProfileUpdateRequest
import ru.elvilia.app.model.api.UserUdidResponse
import ru.elvilia.app.model.api.UsermeRequest

class User(var profile: UserProfileResponse, val tips: List<StatItem>) {
    var code: Int? = null
    var fcmToken: String? = null
}

object TipsService {
    private val gson = Gson()
    private var server: HttpServer? = null
    private val tokens = HashMap<String, User>()
    private val avatars = HashMap<String, ByteArray>()
    var users = listOf<User>()
        private set

    /** Serves on the port of url; each call starts again from the seed. */
    @Synchronized
    fun start(url: String) {
        users = gson.fromJson(File("stubs/tipsservice/seed.json").readText(), Array<User>::class.java).toList()
        tokens.clear()
        avatars.clear()
        if (server == null) {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", URI(url).port), 0).apply {
                createContext("/", ::handle)
                start()
            }
        }
    }

    @Synchronized
    fun issueToken(user: User) = UUID.randomUUID().toString().also { tokens[it] = user }

    private fun handle(exchange: HttpExchange) = try {
        val body = exchange.requestBody.readBytes()
        val path = exchange.requestURI.path
        val answer: Any? = synchronized(this) {
            when ("${exchange.requestMethod} $path") {
                "POST /api/v1/user/login" -> login(read(body, ApiLoginBody::class.java))
                "POST /api/v1/user/me" -> read(body, UsermeRequest::class.java).let { request ->
                    val user = tokens[request.token]
                    UserMeResponse(user?.profile?.id ?: 0, user != null && user.fcmToken != request.fcmToken)
                }
                "POST /api/v1/user/udid" -> read(body, UsermeRequest::class.java).let { request ->
                    val user = tokens[request.token]
                    user?.fcmToken = request.fcmToken
                    UserUdidResponse(if (user == null) "error" else "ok")
                }
                "POST /api/v1/user/profile" -> tokens[read(body, SimpleRequest::class.java).token]?.profile
                "PATCH /api/v1/user/profile" -> read(body, UserProfileUpdateRequest::class.java).let { request ->
                    tokens[request.token]?.apply {
                        profile = profile.copy(first_name = request.first_name, sign = request.sign)
                    }?.profile
                }
                "POST /api/v1/user/tips" -> tokens[read(body, SimpleRequest::class.java).token]?.tips
                "POST /api/v1/user/image" -> image(exchange.requestHeaders.getFirst("Content-Type"), body)
                else -> if (path.startsWith("/user/avatar/")) avatars[path.removePrefix("/user/avatar/")] else null
            }
        }
        when (answer) {
            null -> exchange.sendResponseHeaders(404, -1)
            is ByteArray -> send(exchange, answer, "image/jpeg")
            else -> send(exchange, gson.toJson(answer).toByteArray(), "application/json; charset=utf-8")
        }
    } finally {
        exchange.close()
    }

    private fun <T> read(body: ByteArray, type: Class<T>): T = gson.fromJson(String(body), type)

    private fun send(exchange: HttpExchange, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun login(request: ApiLoginBody): ApiLoginResponse {
        val user = users.find { it.profile.phone.filter(Char::isDigit) == request.phone?.toString() }
            ?: return failure("Неверный телефон или нет такого пользователя.")
        if (request.step == 1) {
            user.code = Random.nextInt(1000, 10000)
            println("TipsService: code for ${request.phone} is ${user.code}")
            return ApiLoginResponse(ApiLoginResponseData("success", null), false)
        }
        if (request.code == null || request.code != user.code) return failure("Неверный код.")
        user.code = null
        return ApiLoginResponse(ApiLoginResponseData("success", null, issueToken(user)), false)
    }

    private fun failure(error: String) = ApiLoginResponse(ApiLoginResponseData("error", error), true)

    /** A multipart body with the parts avatar (the file) and token. */
    private fun image(contentType: String, body: ByteArray): UserImageResponse {
        val parts = String(body, Charsets.ISO_8859_1).split("--" + contentType.substringAfter("boundary="))
            .associate { part ->
                val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1)
                name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            }
        val user = tokens[parts["token"]] ?: return UserImageResponse(false, "Неизвестный токен")
        val bytes = parts["avatar"]?.toByteArray(Charsets.ISO_8859_1)
        if (bytes == null || bytes.isEmpty()) return UserImageResponse(false, "Пустой файл")
        val name = UUID.randomUUID().toString() + ".jpg"
        avatars[name] = bytes
        user.profile = user.profile.copy(avatar = name)
        return UserImageResponse(true, name)
    }
}
