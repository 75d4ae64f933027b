#include "TARGET_COMM_ByteQueue.h"

tByteQueue g_ReceiveQueue;

bool TARGET_COMM_byteQueueEmpty(tByteQueue *queue)
{
	return queue->head == queue->tail;
}

// A byte that does not fit is dropped
void TARGET_COMM_byteQueuePush(tByteQueue *queue, uint8_t byte)
{
	uint8_t next = (queue->head + 1) % BYTE_QUEUE_SIZE;
	if (next != queue->tail) {
		queue->data[queue->head] = byte;
		queue->head = next;
	}
}

uint8_t TARGET_COMM_byteQueuePop(tByteQueue *queue)
{
	uint8_t byte = queue->data[queue->tail];
	queue->tail = (queue->tail + 1) % BYTE_QUEUE_SIZE;
	return byte;
}
