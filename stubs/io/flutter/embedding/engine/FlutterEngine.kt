// Stand-in for the Flutter engine. No Dart runs here: a message sent on the messenger goes to the
// handler set for that channel name, as one from Dart would, and a name with no handler is
// answered with null.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer

class FlutterEngine {
    val dartExecutor = DartExecutor()

    class DartExecutor {
        val binaryMessenger: BinaryMessenger = object : BinaryMessenger {
            private val handlers = HashMap<String, BinaryMessenger.BinaryMessageHandler>()

            // Replies here arrive before send returns, while in Flutter the reply comes back later
            // from Dart.
            override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
                val handler = handlers[channel]
                if (handler == null) callback?.reply(null)
                else handler.onMessage(message) { reply -> callback?.reply(reply) }
            }

            override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
                if (handler == null) handlers.remove(channel) else handlers[channel] = handler
            }
        }
    }
}
