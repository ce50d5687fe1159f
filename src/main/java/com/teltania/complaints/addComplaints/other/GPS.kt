package com.teltania.complaints.addComplaints.other

/**
 * Writes coordinates the way EXIF's GPS tags hold them: degrees, minutes and seconds as
 * rationals, with the hemisphere in a separate reference tag.
 */
class GPS {

    /**
     * For example 28.6129 gives "28/1,36/1,46440/1000". The sign is dropped; the reference tag
     * carries it.
     */
    fun convert(coordinate: Double): String {
        val total = Math.abs(coordinate)
        val degrees = total.toInt()
        val minutesTotal = (total - degrees) * 60
        val minutes = minutesTotal.toInt()
        val seconds = Math.round((minutesTotal - minutes) * 60 * 1000)
        return "$degrees/1,$minutes/1,$seconds/1000"
    }

    fun latitudeRef(latitude: Double): String = if (latitude < 0) "S" else "N"

    fun longitudeRef(longitude: Double): String = if (longitude < 0) "W" else "E"
}
