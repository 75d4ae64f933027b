// Ring buffer of received bytes
#ifndef TARGET_COMM_BYTEQUEUE_H_
#define TARGET_COMM_BYTEQUEUE_H_

#include <stdint.h>
#include <stdbool.h>

#define BYTE_QUEUE_SIZE		32

typedef struct {
	uint8_t data[BYTE_QUEUE_SIZE];
	uint8_t head;
	uint8_t tail;
} tByteQueue;

extern tByteQueue g_ReceiveQueue;

bool TARGET_COMM_byteQueueEmpty(tByteQueue *queue);
void TARGET_COMM_byteQueuePush(tByteQueue *queue, uint8_t byte);
uint8_t TARGET_COMM_byteQueuePop(tByteQueue *queue);

#endif /* TARGET_COMM_BYTEQUEUE_H_ */
