package auth

/** Signs a request. */
interface AuthSigner {
    suspend fun signRequest(j_: SignRequest)
}
