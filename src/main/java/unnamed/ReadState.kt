/*
 * setupReadButton reads with ENTITLED, ENTITLED_MEMBER and FREE; PREVIEW, BUY and BUY_MEMBERSHIP
 * buy.
 */
package unnamed

/** What a read button offers. The first four read (styled as a preview), the others buy. */
enum class ReadState {
    ENTITLED, ENTITLED_MEMBER, FREE, PREVIEW, BUY, BUY_MEMBERSHIP
}
