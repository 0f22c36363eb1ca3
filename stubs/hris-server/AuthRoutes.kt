// Stand-in for the HRIS server the app talks to: auth/* (login with lock-out, me, logout,
// change-password, FCM token, sessions) and app/version (the update policy and APK checksum).
package stub.hris

import java.security.SecureRandom
import java.time.Duration
import java.time.LocalDateTime

const val MSG_SESSION_ENDED = "Sesi Anda sudah berakhir. Silakan masuk lagi."
const val MSG_BLOCKED = "Akun Anda diblokir. Hubungi HRD untuk membukanya kembali."
const val MSG_BAD_LOGIN = "Username atau password salah."

private val random = SecureRandom()

fun Router.authRoutes() {
    post("auth/login", auth = false) { login() }
    get("auth/me") { ok(userJson(user)) }
    post("auth/logout") {
        state.endSession(session!!, "logout")
        ok(null, "Anda telah keluar.")
    }
    post("auth/change-password") { changePassword() }
    post("auth/fcm-token") {
        val token = str("fcm_token")?.trim().orEmpty()
        if (token.isEmpty()) invalid("fcm_token", "Token notifikasi wajib diisi.")
        state.fcmTokens.getOrPut(user.username) { mutableListOf() } += token
        ok(null, "Token notifikasi tersimpan.")
    }
    get("auth/sessions") {
        val rows = state.sessions.filter { it.userId == user.id && state.isLive(it) }.sortedByDescending { it.lastActivity }
        ok(rows.map { sessionJson(it, current = it === session) })
    }
    delete("auth/sessions/{id}") {
        val target = state.sessions.find { it.id == id && it.userId == user.id && state.isLive(it) }
            ?: fail(404, "Sesi tidak ditemukan.")
        state.endSession(target, "revoked")
        ok(null, "Sesi di ${target.deviceName ?: "perangkat lain"} sudah diakhiri.")
    }
    post("auth/sessions/end-others") {
        val others = state.sessions.filter { it.userId == user.id && it !== session && state.isLive(it) }
        others.forEach { state.endSession(it, "end_others") }
        ok(mapOf("ended" to others.size), if (others.isEmpty()) "Tidak ada sesi lain yang aktif." else "${others.size} sesi lain sudah diakhiri.")
    }
    get("app/version", auth = false) { version() }
}

fun Call.userJson(u: User): Map<String, Any?> {
    val emp = state.employee(u.employeeId)
    return mapOf(
        "id" to u.id, "username" to u.username, "email" to u.email, "role_id" to u.roleId, "status" to u.status,
        "must_change_password" to u.mustChangePassword, "employee_id" to u.employeeId,
        "employee_name" to emp?.fullName, "employee_number" to emp?.employeeNumber, "permissions" to u.permissions,
    )
}

private fun sessionJson(s: Session, current: Boolean) = mapOf(
    "id" to s.id, "client" to s.client, "device_name" to s.deviceName, "ip_address" to s.ipAddress,
    "user_agent" to s.userAgent, "last_activity" to s.lastActivity, "created_at" to s.createdAt,
    "expires_at" to s.expiresAt, "is_current" to current,
)

private fun Call.login(): Reply {
    val username = str("username")?.trim().orEmpty()
    val password = str("password").orEmpty()
    val errors = FieldErrors()
    if (username.isEmpty()) errors.add("username", "Username wajib diisi.")
    if (password.isEmpty()) errors.add("password", "Password wajib diisi.")
    errors.check()

    val key = username.lowercase()
    val now = state.now()
    state.lockedUntil[key]?.let { until ->
        val left = Duration.between(now, LocalDateTime.parse(until)).seconds
        if (left > 0) {
            throw ApiFail(429, "Terlalu banyak percobaan masuk yang gagal. Akun dikunci sementara.", headers = mapOf("Retry-After" to "$left"))
        }
        state.lockedUntil.remove(key)
        state.failedLogins.remove(key)
    }
    val u = state.userByName(username)
    if (u == null || u.password != password) {
        val failures = (state.failedLogins[key] ?: 0) + 1
        state.failedLogins[key] = failures
        if (failures >= state.maxFailedLogins) state.lockedUntil[key] = now.plusSeconds(state.loginLockSeconds).toString()
        fail(401, MSG_BAD_LOGIN)
    }
    state.failedLogins.remove(key)
    if (u.status == "blocked") fail(403, MSG_BLOCKED)

    val created = state.now()
    val s = Session(
        id = state.nextId(state.sessions.map { it.id }),
        token = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) },
        userId = u.id,
        client = str("client") ?: "android",
        deviceName = str("device_name"),
        deviceId = str("device_id"),
        ipAddress = "127.0.0.1",
        userAgent = req.getHeader("User-Agent"),
        lastActivity = state.stamp(created),
        createdAt = state.stamp(created),
        expiresAt = state.stamp(created.plusHours(state.sessionLifetimeHours)),
    )
    state.sessions += s
    val session = mapOf("client" to s.client, "idle_timeout_seconds" to state.sessionIdleTimeoutSeconds, "expires_at" to s.expiresAt)
    return ok(mapOf("token" to s.token, "user" to userJson(u), "session" to session), "Selamat datang, ${state.employee(u.employeeId)?.fullName ?: u.username}.")
}

private fun Call.changePassword(): Reply {
    val current = str("current_password").orEmpty()
    val new = str("new_password").orEmpty()
    val confirm = str("confirm_password").orEmpty()
    val errors = FieldErrors()
    if (current != user.password) errors.add("current_password", "Password saat ini salah.")
    if (new.length < 8 || new.none(Char::isDigit)) errors.add("new_password", "Password baru minimal 8 karakter dan mengandung angka.")
    if (confirm != new) errors.add("confirm_password", "Konfirmasi password tidak sama.")
    errors.check()
    user.password = new
    user.mustChangePassword = 0
    return ok(null, "Password berhasil diubah.")
}

private fun Call.version(): Reply {
    val v = state.version
    val name = v.latestVersionName
    return ok(mapOf(
        "latest_version_code" to v.latestVersionCode,
        "latest_version_name" to name,
        "min_supported_version_code" to v.minSupportedVersionCode,
        "download_url" to (v.downloadUrlOverride ?: "$hostBase/downloads/"),
        "apk_url" to (v.apkUrlOverride ?: "$hostBase/downloads/sihuda-$name.apk"),
        "apk_sha256" to (v.apkSha256Override ?: HrisServer.sha256Hex(HrisServer.apkBytes(name))),
        "release_notes" to v.releaseNotes,
        "server_time" to state.stamp(),
    ))
}
