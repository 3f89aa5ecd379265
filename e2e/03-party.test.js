// Parties: /party admin forms, invites (clickable, expiry, full, self), leave/kick/disband/list/chat,
// /sendcoords and the join items that follow the party state.
const { test, before, after } = require('node:test')
const assert = require('node:assert')
const h = require('./helpers')

const bots = {}

// The hotbar's item names, slot 1 to 9.
const hotbar = (bot) => bot.inventory.slots.slice(36, 45).map((item) => item ? h.strip(item.customName || item.name) : '')
const hasHotbar = (bot, name) => h.until(() => hotbar(bot).some((slot) => slot.includes(name)), 10000, `${bot.username}'s hotbar item ${name}`)
const noMessage = async (bot, regex, since) => {
  await h.sleep(1500)
  assert.ok(!bot.messages.slice(since).some((message) => regex.test(message)), `${bot.username} saw ${regex}`)
}

before(async () => {
  for (const name of ['PtyLeader', 'PtyMember', 'PtyOther']) bots[name] = await h.connect(name)
  for (const bot of Object.values(bots)) {
    bot.rawChat = []
    bot._client.on('chat', (packet) => bot.rawChat.push(packet.message))
  }
  await h.consoleAndWait('op PtyLeader', /Opped PtyLeader/)
})

after(async () => {
  if (bots.PtyLeader) {
    await h.chatAndWait(bots.PtyLeader, '/party size 2', /You have set parties size to 2\./).catch(() => {})
    await h.chatAndWait(bots.PtyLeader, '/party disable', /PtyLeader has disabled parties\./).catch(() => {})
  }
  await h.consoleAndWait('deop PtyLeader', /De-opped PtyLeader/).catch(() => {})
  for (const bot of Object.values(bots)) await h.quit(bot)
})

test('/party enable, disable, reset and size need parties.edit and a number', async () => {
  const { PtyLeader: leader, PtyMember: member } = bots
  for (const form of ['enable', 'disable', 'reset', 'size 3']) {
    await h.chatAndWait(member, `/party ${form}`, /^You can't edit parties\.$/)
  }
  await h.chatAndWait(leader, '/party size abc', /Please use numbers for party size\./)
  await h.chatAndWait(member, '/party create', /Party settings can't be edited while uhc is FFA\./)

  let since = member.messages.length
  await h.chatAndWait(leader, '/party enable', /PtyLeader has enabled parties\./)
  await h.waitForMessage(member, /PtyLeader has enabled parties\./, 5000, since)
  await h.chatAndWait(leader, '/party size 2', /You have set parties size to 2\./)
  await h.chatAndWait(leader, '/party create', /PARTY #\d+ created by PtyLeader\./)
  await h.chatAndWait(leader, '/party reset', /You've successfully cleared all parties\./)
  await h.chatAndWait(leader, '/party list', /You're not in a party\./)

  since = member.messages.length
  await h.chatAndWait(leader, '/party disable', /PtyLeader has disabled parties\./)
  await h.waitForMessage(member, /PtyLeader has disabled parties\./, 5000, since)
  await h.chatAndWait(leader, '/party create', /Party settings can't be edited while uhc is FFA\./)
  await h.chatAndWait(leader, '/party enable', /PtyLeader has enabled parties\./)
})

test('/party create, invite with clickable accept/deny, accept, deny, a full party, self-invite and expiry', async () => {
  const { PtyLeader: leader, PtyMember: member, PtyOther: other } = bots
  await h.chatAndWait(leader, '/party create', /You joined PtyLeader's party\./)
  await h.chatAndWait(leader, '/party create', /You're already in a party\./)
  await h.chatAndWait(leader, '/party invite PtyLeader', /You can't invite yourself to the party\./)

  let since = member.messages.length
  const raw = member.rawChat.length
  await h.chatAndWait(leader, '/party invite PtyMember', /PtyLeader has invited PtyMember to the party\./)
  await h.waitForMessage(member, /You've received a party invite from PtyLeader\./, 5000, since)
  await h.waitForMessage(member, /Click this to deny paty invite/, 5000, since)
  const clicks = member.rawChat.slice(raw).join('\n')
  assert.match(clicks, /"action":"run_command","value":"\/party accept PtyLeader"/)
  assert.match(clicks, /"action":"run_command","value":"\/party deny"/)
  await h.chatAndWait(leader, '/party invite PtyMember', /Player already has party invite\./)

  since = leader.messages.length
  await h.chatAndWait(member, '/party deny', /You have declined the party invite from PtyLeader\./)
  await h.waitForMessage(leader, /PtyMember has declined the party invite\./, 5000, since)
  await h.chatAndWait(member, '/party deny', /You don't have any pending invites\./)
  await h.chatAndWait(member, '/party accept', /You don't have any pending party invites\./)

  await h.chatAndWait(leader, '/party invite PtyMember', /has invited PtyMember/)
  await h.chatAndWait(leader, '/party invite PtyOther', /has invited PtyOther/)
  since = leader.messages.length
  await h.chatAndWait(member, '/party accept PtyLeader', /You joined PtyLeader's party\./)
  await h.waitForMessage(leader, /PtyMember joined the party\./, 5000, since)
  await h.chatAndWait(leader, '/party invite PtyMember', /Player is already in a party\./)
  await h.chatAndWait(member, '/party invite PtyOther', /You must be the party leader to invite other members\./)
  await h.chatAndWait(other, '/party accept', /This party is full \(2 max\)\./)

  await h.chatAndWait(leader, '/party invite PtyOther', /has invited PtyOther/)
  since = leader.messages.length
  await h.waitForMessage(other, /The party invite from PtyLeader has expired\./, 75000)
  await h.waitForMessage(leader, /The party invite to PtyOther has expired\./, 5000, since)
  await h.chatAndWait(other, '/party accept', /You don't have any pending party invites\./)
})

test('/party leave, kick, disband, list, chat and /sendcoords; join items follow the party', async () => {
  const { PtyLeader: leader, PtyMember: member, PtyOther: other } = bots
  await h.chatAndWait(leader, '/party size 3', /You have set parties size to 3\./)
  await hasHotbar(member, 'Leave party')
  await hasHotbar(leader, 'Disband party')
  assert.ok(!hotbar(member).some((slot) => slot.includes('Disband party')), 'only the leader gets the disband item')
  await h.chatAndWait(leader, '/party leave', /You can't leave your party\. Use \/party disband instead\./)

  let since = member.messages.length
  let marks
  member.chat('/party list')
  await h.waitForMessage(member, /^Owner: PtyLeader$/, 5000, since)
  await h.waitForMessage(member, /^Members \(2\/3\): PtyLeader,PtyMember$/, 5000, since)
  await h.chatAndWait(other, '/party list PtyLeader', /^Owner: PtyLeader$/)
  await h.chatAndWait(other, '/party list PtyOther', /That player is not in a party/)
  await h.chatAndWait(other, '/party list', /You're not in a party\./)

  await h.chatAndWait(member, '/party chat', /You party chat is now enabled\./)
  since = other.messages.length
  marks = leader.messages.length
  member.chat('hello my party')
  await h.waitForMessage(leader, /Party >> PtyMember: hello my party/, 5000, marks)
  await noMessage(other, /hello my party/, since)
  await h.chatAndWait(member, '/party chat', /You party chat is now disabled\./)

  since = other.messages.length
  marks = [member.messages.length, leader.messages.length]
  member.chat('/sendcoords')
  await h.waitForMessage(member, /^PtyMember >> X: -?\d+ Y: -?\d+ Z: -?\d+ \(0 blocks away\)$/, 10000, marks[0])
  await h.waitForMessage(leader, /^PtyMember >> X: -?\d+ Y: -?\d+ Z: -?\d+ \(\d+ blocks away\)$/, 10000, marks[1])
  await noMessage(other, /PtyMember >> X:/, since)
  await h.chatAndWait(other, '/sendcoords', /You're not in a party\./)
  // a member in another world gets the coordinates too, with no distance
  leader.chat('/uhc locations')
  await h.waitForWindow(leader, 10000, leader.lastWindow)
  since = leader.messages.length
  await h.click(leader, 12)
  await h.waitForMessage(leader, /Teleported to uhc_nether\./, 10000, since)
  marks = [member.messages.length, leader.messages.length]
  member.chat('/sendcoords')
  await h.waitForMessage(member, /^PtyMember >> X: -?\d+ Y: -?\d+ Z: -?\d+ \(0 blocks away\)$/, 10000, marks[0])
  await h.waitForMessage(leader, /^PtyMember >> X: -?\d+ Y: -?\d+ Z: -?\d+ \(\? blocks away\)$/, 10000, marks[1])
  await h.consoleAndWait('tp PtyLeader PtyMember', /Teleported PtyLeader to PtyMember/)

  since = leader.messages.length
  await h.chatAndWait(member, '/party leave', /You left PtyLeader's party\./)
  await h.waitForMessage(leader, /PtyMember left the party\./, 5000, since)
  await hasHotbar(member, 'Vote')

  await h.chatAndWait(leader, '/party invite PtyOther', /has invited PtyOther/)
  await h.chatAndWait(other, '/party accept', /You joined PtyLeader's party\./)
  await hasHotbar(other, 'Party info')
  await h.chatAndWait(leader, '/party kick PtyLeader', /You can't kick yourself from the party\./)
  await h.chatAndWait(leader, '/party kick PtyMember', /That player is not in your party\./)
  since = other.messages.length
  await h.chatAndWait(leader, '/party kick PtyOther', /PtyOther has been kicked from the party\./)
  await h.waitForMessage(other, /You were kicked from your current paty\./, 5000, since)
  await hasHotbar(other, 'Vote')

  await h.chatAndWait(member, '/party disband', /You're not in a party\./)
  await h.chatAndWait(leader, '/party invite PtyMember', /has invited PtyMember/)
  await h.chatAndWait(member, '/party accept', /You joined PtyLeader's party\./)
  await h.chatAndWait(member, '/party disband', /You can't disband this party\. You must be the leader\./)
  await h.chatAndWait(leader, '/party disband', /You have disbanded your party\./)
  await hasHotbar(member, 'Create party')
  await hasHotbar(leader, 'Create party')
  await h.chatAndWait(member, '/party list', /You're not in a party\./)
})
