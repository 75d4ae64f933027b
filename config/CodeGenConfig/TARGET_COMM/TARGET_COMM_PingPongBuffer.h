// Two packet buffers: one is filled while the other is sent
#ifndef TARGET_COMM_PINGPONGBUFFER_H_
#define TARGET_COMM_PINGPONGBUFFER_H_

#include <stdint.h>

#define PING_PONG_SIZE		40

void TARGET_COMM_ppWrite(uint8_t byte);
// Returns the filled buffer and its length, and starts filling the other one
const uint8_t *TARGET_COMM_ppSwap(uint8_t *length);

#endif /* TARGET_COMM_PINGPONGBUFFER_H_ */
