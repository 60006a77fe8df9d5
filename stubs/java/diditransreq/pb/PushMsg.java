// Stand-in for the maker's transport library's push message (a protobuf type). app.net.Transcoder only names it
// in its listener; nothing here reads its fields.
package diditransreq.pb;

public final class PushMsg {
}
