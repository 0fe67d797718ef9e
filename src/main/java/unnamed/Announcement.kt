package unnamed

/** The announcement shown above Home's rows. Valid times are epoch seconds; -1 leaves a side open. */
class Announcement {
    var validFrom: Long = -1
    var validTo: Long = -1
    var url: String? = null
    var text: String? = null
    var backgroundColor: Int = 0
    var textColor: Int = 0
}
